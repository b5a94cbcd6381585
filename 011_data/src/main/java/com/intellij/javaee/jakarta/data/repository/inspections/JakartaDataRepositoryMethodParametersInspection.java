/*
 * Checks that repository methods declare the parameters their derived-query names need, and that
 * by-annotated parameters name an existing entity attribute of a fitting type. For a method
 * without a query annotation, a query method's name is parsed into a PartTree, required parameter
 * types are derived from its parts and compared with the declared ones. HELPER allows only
 * Optional as a wrapper and Collection as a collection, with no reactive or coroutine types. A
 * mismatch is reported on the method name with a quick fix that rewrites the parameter list from
 * createParamMap, keeping paging and sorting parameters.
 */
package com.intellij.javaee.jakarta.data.repository.inspections;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.jakarta.data.JakartaDataBundle;
import com.intellij.javaee.jakarta.data.repository.JakartaDataParserContext;
import com.intellij.javaee.jakarta.data.repository.JakartaDataPartTypes;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.javaee.jakarta.data.repository.jam.JakartaDataByParameter;
import com.intellij.javaee.utils.persistence.data.FrameworksDataBundle;
import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.javaee.utils.persistence.data.inspections.RequiredParameterType;
import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;
import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.lang.jvm.actions.MethodRequestsKt;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;

public final class JakartaDataRepositoryMethodParametersInspection extends JakartaDataRepositoryInspection {
  /**
   * Stateless, so a single instance serves every check.
   */
  private static final JakartaDataPartTreeParametersChecker HELPER = new JakartaDataPartTreeParametersChecker();
  // Parameter types kept as they are when the quick fix rewrites the parameter list
  private static final String[] SPECIAL_PARAMS = {
    "jakarta.data.repository.Pageable",
    "jakarta.data.repository.Sort",
    "jakarta.data.page.PageRequest"
  };


  @Override
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass, @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // Methods with a query annotation are skipped by both the parameter-type check and the
    // by-annotation check.
    if (!JakartaDataRepositoryUtil.hasQueryAnnotation(psiMethod.getJavaPsi())) {
      checkParameterTypes(holder, repositoryClass, psiMethod, typePair);
      checkByAnnotation(holder, psiMethod);
    }
  }

  private static void checkParameterTypes(@NotNull ProblemsHolder holder, UClass repositoryClass, @NotNull UMethod psiMethod,
                                          @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    if (JakartaDataRepositoryUtil.isQueryMethod(psiMethod.getJavaPsi())) {
      String methodName = psiMethod.getName();
      PsiClass domainClass = typePair.getFirst();
      PartTree partTree = new PartTree(methodName, domainClass, JakartaDataParserContext.create());
      // Parameter types can only be derived when every property path resolves, so a name with any
      // unresolved path gets no parameter check here.
      if (!PartTreeInconsistencyUtils.hasUnresolvedPropertyPaths(partTree)) {
        checkParameters(holder, partTree, psiMethod, domainClass, repositoryClass);
      }
    }
  }

  private static void checkParameters(@NotNull ProblemsHolder holder,
                                      @NotNull PartTree partTree,
                                      @NotNull UMethod psiMethod,
                                      @NotNull PsiClass domainClass,
                                      UClass repositoryClass) {
    Iterable<Part> parts = partTree.getParts();
    // Only In parts take a collection (see isCollectionType); the second predicate rejects every
    // part.
    List<RequiredParameterType> requiredParameterTypes =
      PartTreeInconsistencyUtils.getRequiredParameterTypes(parts, psiMethod.getJavaPsi().getProject(),
                                                           part -> isCollectionType(part), part -> false);
    // HELPER supplies the wrappers and collection types allowed when declared parameters are
    // matched against the required types.
    if (!PartTreeInconsistencyUtils.areAssignableTypes(psiMethod.getJavaPsi(),
                                                       requiredParameterTypes,
                                                       domainClass,
                                                       repositoryClass,
                                                       HELPER)) {
      // The problem sits on the method's identifier; without source PSI for it, nothing is
      // registered.
      PsiElement identifier = UElementKt.getSourcePsiElement(psiMethod.getUastAnchor());
      if (identifier != null) {
        // Builds the readable list of expected types shown in the message.
        String text = PartTreeInconsistencyUtils.getRequiredParametersTypesToString(requiredParameterTypes, psiMethod.getJavaPsi(), TypeWrapper.UNKNOWN);
        holder.registerProblem(identifier,
                               FrameworksDataBundle.message("required.parameters", text),
                               getQuickFixes(psiMethod.getJavaPsi(), parts));
      }
    }
  }


  private static void checkByAnnotation(@NotNull ProblemsHolder holder, @NotNull UMethod psiMethod) {
    // This runs for every method without a query annotation, whether or not its name is a derived
    // query.
    for (UParameter parameter : psiMethod.getUastParameters()) {
      PsiElement psi = parameter.getJavaPsi();
      // The JAM lookup needs a Java PsiParameter; any other PSI is skipped.
      if (psi instanceof PsiParameter psiParam) {
        JakartaDataByParameter byParameter = JakartaDataByParameter.META.getJamElement(psiParam);
        if (byParameter != null) {
          JamStringAttributeElement<QlAttribute> attr = byParameter.getValueAttr();
          QlAttribute value = attr.getValue();
          if (value == null) {
            registerBadResolve(holder, attr);
          }
          else {
            PsiType psiType = value.getPsiType();
            // An attribute with no known type skips the type comparison.
            if (psiType != null) {
              PsiType parameterType = psiParam.getType();
              // The attribute type must accept the parameter type: a Number attribute accepts an
              // Integer parameter, but an Integer attribute rejects a Long one.
              if (!psiType.isAssignableFrom(parameterType)) {
                PsiTypeElement typeElement = psiParam.getTypeElement();
                // The type element is highlighted when there is one, otherwise the whole
                // parameter.
                holder.registerProblem(typeElement != null ? typeElement : psiParam,
                                       JakartaDataBundle.message("entity.attribute.expected.type.error.message", psiType.getCanonicalText()),
                                       ProblemHighlightType
                                         .GENERIC_ERROR_OR_WARNING);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Every answer ignores the reactive and coroutine flags, so only the plain Java forms below are
   * offered.
   */
  private static class JakartaDataPartTreeParametersChecker implements PartTreeInconsistencyUtils.PartTreeParametersCheckHelper {
    @Override
    public String @NotNull [] getPossibleWrappers(boolean withReactive, boolean withCoroutines) {
      // Optional is the one wrapper allowed, whatever the flags.
      List<String> wrappers = new ArrayList<>(Collections.singletonList("java.util.Optional"));
      return ArrayUtil.toStringArray(wrappers);
    }

    @Override
    public String @NotNull [] getPossibleCollections(boolean withReactive, boolean withCoroutines) {
      // Collection is the one collection type allowed, whatever the flags.
      List<String> wrappers = new ArrayList<>(Collections.singletonList("java.util.Collection"));
      return ArrayUtil.toStringArray(wrappers);
    }

    @Override
    public boolean acceptReactiveTypeParameters(UClass uClass) {
      return false;
    }

    @Override
    public boolean acceptCoroutineTypeParameters(UClass uClass) {
      return false;
    }

    @Override
    public boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType) {
      // Returning false counts every declared parameter as a query parameter.
      return false;
    }
  }


  /**
   * The second argument holds the parsed parts; createParamMap turns them into name-to-type
   * entries, and the change-parameters request sets the method's parameter list to them.
   */
  private static LocalQuickFix[] getQuickFixes(PsiMethod psiMethod, Iterable<Part> requiredParameterTypes) {
    List<IntentionAction> actions = JvmElementActionFactories.createChangeParametersActions(psiMethod, MethodRequestsKt
      .setMethodParametersRequest(createParamMap(requiredParameterTypes, psiMethod).entrySet()));
    // The intentions are wrapped as quick fixes bound to the method's file.
    return IntentionWrapper.wrapToQuickFixes(actions.toArray(IntentionAction.EMPTY_ARRAY), psiMethod.getContainingFile());
  }

  private static boolean isCollectionType(Part node) {
    // Only In parts take a collection argument; every other part type takes a single value.
    return node.getType() == JakartaDataPartTypes.IN;
  }

  private static @NotNull Map<String, PsiType> createParamMap(@NotNull Iterable<Part> nodes, @NotNull PsiMethod psiMethod) {
    // One entry per property-path parameter, typed as a collection for In parts.
    Map<String, PsiType> map = PartTreeInconsistencyUtils.getPropertyPathParamsMap(nodes, psiMethod, part -> isCollectionType(part));
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
      for (String param : SPECIAL_PARAMS) {
        // The first SPECIAL_PARAMS type a parameter inherits from is stored under the parameter's
        // own name, overwriting any path entry with that name; a parameter whose type extends
        // PageRequest is stored with the PageRequest type, and break stops at that first match.
        if (InheritanceUtil.isInheritor(parameter.getType(), param)) {
          map.put(parameter.getName(), PartTreeInconsistencyUtils.getPsiType(parameter.getProject(), param));
          break;
        }
      }
    }
    return map;
  }
}
