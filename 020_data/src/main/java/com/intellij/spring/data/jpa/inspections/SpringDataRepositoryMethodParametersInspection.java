/*
 * Reports derived repository query methods whose parameter lists don't fit the criteria parsed
 * from their names. checkRepositoryMethod skips methods with a query annotation, parses the name
 * against the domain class into a PartTree, and stops if any property path is unresolved.
 * checkParameters then works out the required type of each part and asks
 * PartTreeInconsistencyUtils to match them against the declared parameters, with
 * MyPartTreeParametersChecker supplying accepted wrapper and collection types and rules for
 * reactive and coroutine repositories. On a mismatch a problem is registered on the method
 * identifier, with quick fixes whose new parameter lists come from createParamMap.
 */
package com.intellij.spring.data.jpa.inspections;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.utils.persistence.data.FrameworksDataBundle;
import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.javaee.utils.persistence.data.inspections.RequiredParameterType;
import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;
import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.lang.jvm.actions.MethodRequestsKt;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.inspections.GeoTypesNearValidator;
import com.intellij.spring.data.commons.inspections.GeoTypesWithinValidator;
import com.intellij.spring.data.commons.inspections.SpringDataTypeWrapper;
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext;
import com.intellij.spring.data.commons.util.SpringDataPartTypes;
import com.intellij.spring.data.jpa.SpringDataJpaUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UMethod;

/**
 * Of the type pair handed in by the base class, only the first element, the domain class, is used
 * here.
 */
public class SpringDataRepositoryMethodParametersInspection extends SpringDataRepositoriesInspection {

  @Override
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                              UClass repositoryClass,
                                              @NotNull UMethod psiMethod,
                                              @NotNull Module module,
                                              @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // An annotated query is not derived from the method name, so its parameters need not match the
    // parsed parts.
    if (SpringDataJpaUtil.hasQueryAnnotation(psiMethod.getJavaPsi())) {
      return;
    }

    final String methodName = psiMethod.getName();
    final PsiClass domainClass = typePair.getFirst();
    // The name is split into parts, one per criterion, each resolved as a property path on the
    // domain class.
    final PartTree partTree = new PartTree(methodName, domainClass, SpringDataPartTreeParserContext.create());
    // With an unresolved path the required types can't be known, so the check stops here instead
    // of reporting a guessed mismatch.
    if (PartTreeInconsistencyUtils.hasUnresolvedPropertyPaths(partTree)) {
      return;
    }

    checkParameters(holder, partTree, psiMethod, domainClass, repositoryClass);
  }

  private static void checkParameters(@NotNull ProblemsHolder holder,
                                      @NotNull PartTree partTree,
                                      @NotNull UMethod psiMethod,
                                      @NotNull PsiClass domainClass,
                                      UClass repositoryClass) {
    final Iterable<Part> parts = partTree.getParts();

    // Per part, the lambdas say whether a collection is required (IN, NOT_IN), a single element of
    // a collection property (CONTAINING, NOT_CONTAINING), or a geo validator (WITHIN, NEAR); for
    // other parts the validator is null.
    final List<RequiredParameterType> requiredParameterTypes =
      PartTreeInconsistencyUtils.getRequiredParameterTypes(parts, psiMethod.getJavaPsi().getProject(),
                                                           part -> isCollectionTypeRequired(part),
                                                           part -> isCollectionElementTypeRequired(part),
            (Function<Part, PartTreeInconsistencyUtils.AssignableParameterTypeValidator>) part -> getAssignableGeoTypesValidator(part));

    PartTreeInconsistencyUtils.PartTreeParametersCheckHelper parametersChecker = new MyPartTreeParametersChecker();
    if (!PartTreeInconsistencyUtils.areAssignableTypes(psiMethod.getJavaPsi(), requiredParameterTypes, domainClass, repositoryClass, parametersChecker)) {
      // If the method has no source element for its identifier, nothing is reported, since the
      // problem has nowhere to anchor.
      final PsiElement identifier = UElementKt.getSourcePsiElement(psiMethod.getUastAnchor());
      if (identifier != null) {
        // The message lists the required types unwrapped, because TypeWrapper.UNKNOWN is passed
        // whatever kind of repository this is.
        final String s = PartTreeInconsistencyUtils.getRequiredParametersTypesToString(requiredParameterTypes, psiMethod.getJavaPsi(),
            TypeWrapper.UNKNOWN);
        holder.registerProblem(identifier, FrameworksDataBundle.message("required.parameters", s),
                               getQuickFixes(repositoryClass, psiMethod.getJavaPsi(), requiredParameterTypes));
      }
    }
  }

  /**
   * The first action rewrites the parameters using the repository's reactive wrapper. A second
   * action with plain types is offered only for reactive repositories, so the user can pick
   * either. The intention actions are then wrapped as quick fixes bound to the method's file.
   */
  private static LocalQuickFix[] getQuickFixes(UClass repositoryType,
                                               PsiMethod psiMethod,
                                               List<RequiredParameterType> requiredParameters) {
    TypeWrapper wrapper = getTypeWrapper(repositoryType);
    List<IntentionAction> actions = new ArrayList<>();
    actions.addAll(
            JvmElementActionFactories.createChangeParametersActions(
                    psiMethod, MethodRequestsKt.setMethodParametersRequest(
                            createParamMap(requiredParameters, psiMethod, wrapper).entrySet())
            )
    );
    // For a non-reactive repository the first action already used UNKNOWN, so a second one would
    // duplicate it.
    if (wrapper != TypeWrapper.UNKNOWN) {
      actions.addAll(JvmElementActionFactories.createChangeParametersActions(
              psiMethod,
              MethodRequestsKt.setMethodParametersRequest(createParamMap(requiredParameters, psiMethod, TypeWrapper.UNKNOWN).entrySet())));
    }
    return IntentionWrapper.wrapToQuickFixes(actions.toArray(IntentionAction.EMPTY_ARRAY), psiMethod.getContainingFile());
  }

  @NotNull
  private static TypeWrapper getTypeWrapper(@NotNull UClass repositoryType) {
    // The first wrapper in REACTIVE_ALL whose repository class the type inherits wins, so that
    // list's order settles repositories matching several entries.
    for (TypeWrapper typeWrapper : SpringDataTypeWrapper.REACTIVE_ALL) {
      if (InheritanceUtil.isInheritor(repositoryType.getJavaPsi(), typeWrapper.repositoryClass)) {
        return typeWrapper;
      }
    }
    return TypeWrapper.UNKNOWN;
  }

  /**
   * Single-value holders that can wrap a parameter: Optional always comes first, then reactive
   * single types and Flow as requested. For example, (true, false) yields seven names and (false,
   * true) yields Optional and Flow.
   */
  private static String[] getPossibleWrappers(boolean withReactive, boolean withCoroutines) {
    List<String> wrappers = new ArrayList<>(Collections.singletonList("java.util.Optional"));
    if (withReactive) {
      ContainerUtil.addAll(wrappers, "reactor.core.publisher.Mono", "rx.Single", "io.reactivex.Maybe", "io.reactivex.Single",
                           "io.smallrye.mutiny.Uni", "org.reactivestreams.Publisher");
    }
    if (withCoroutines) {
      wrappers.add("kotlinx.coroutines.flow.Flow");
    }

    return ArrayUtil.toStringArray(wrappers);
  }

  /**
   * Multi-value types accepted where a collection is required; with both flags false only
   * java.util.Collection is returned. Publisher and Flow appear in both this list and the wrapper
   * list.
   */
  private static String[] getPossibleCollections(boolean withReactive, boolean withCoroutines) {
    List<String> wrappers = new ArrayList<>(Collections.singletonList("java.util.Collection"));
    if (withReactive) {
      ContainerUtil.addAll(wrappers, "reactor.core.publisher.Flux", "rx.Observable", "io.reactivex.Flowable", "io.reactivex.Observable",
                           "io.smallrye.mutiny.Multi", "org.reactivestreams.Publisher");
    }
    if (withCoroutines) {
      wrappers.add("kotlinx.coroutines.flow.Flow");
    }

    return ArrayUtil.toStringArray(wrappers);
  }

  /**
   * Types that never bind a criterion: Class, Pageable and Sort. Distance counts only when the
   * method returns GeoResults, so a Distance parameter on a method returning a List is still
   * treated as a query parameter.
   */
  private static boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType) {
    if (InheritanceUtil.isInheritor(parameterType, CommonClassNames.JAVA_LANG_CLASS)) {
      return true;
    }
    if (InheritanceUtil.isInheritor(parameterType, "org.springframework.data.domain.Pageable") ||
        InheritanceUtil.isInheritor(parameterType, "org.springframework.data.domain.Sort")) {
      return true;
    }
    if (InheritanceUtil.isInheritor(parameterType, "org.springframework.data.geo.Distance") &&
        InheritanceUtil.isInheritor(psiMethod.getReturnType(), "org.springframework.data.geo.GeoResults")) {
      return true;
    }

    return false;
  }

  /**
   * A null result means the part gets no geo-specific assignability check.
   */
  @Nullable
  private static PartTreeInconsistencyUtils.AssignableParameterTypeValidator getAssignableGeoTypesValidator(@NotNull Part part) {
    if (part.getType() == SpringDataPartTypes.WITHIN) {
      return new GeoTypesWithinValidator();
    }
    if (part.getType() == SpringDataPartTypes.NEAR) {
      return new GeoTypesNearValidator();
    }
    return null;
  }

  private static boolean isCollectionTypeRequired(@NotNull Part part) {
    return part.getType() == SpringDataPartTypes.IN || part.getType() == SpringDataPartTypes.NOT_IN;
  }

  private static boolean isCollectionElementTypeRequired(@NotNull Part part) {
    return part.getType() == SpringDataPartTypes.CONTAINING || part.getType() == SpringDataPartTypes.NOT_CONTAINING;
  }

  /**
   * Builds the name-to-type map for the fix's new parameter list: required criterion parameters
   * first, then a paging or distance parameter implied by the return type, then an existing Sort
   * parameter.
   */
  @NotNull
  private static Map<String, PsiType> createParamMap(@NotNull List<RequiredParameterType> requiredParameters,
                                                     @NotNull PsiMethod psiMethod,
                                                     @NotNull TypeWrapper typeWrapper) {
    final Map<String, PsiType> map = PartTreeInconsistencyUtils.getParametersMap(requiredParameters, psiMethod, typeWrapper);

    // The branches are exclusive and Page is tested first, so at most one of pageable and distance
    // is added.
    if (InheritanceUtil.isInheritor(psiMethod.getReturnType(), "org.springframework.data.domain.Page")) {
      // getUnusedName keeps the extra parameter from replacing a criterion parameter that already
      // has this name.
      final String name = PartTreeInconsistencyUtils.getUnusedName(map, "pageable");
      final PsiType pageableType = PartTreeInconsistencyUtils.getPsiType(psiMethod.getProject(), "org.springframework.data.domain.Pageable");
      // If the type can't be resolved in the project, the extra parameter is left out and the fix
      // proceeds without it.
      if (pageableType != null) {
        map.put(name, pageableType);
      }
    } else if (InheritanceUtil.isInheritor(psiMethod.getReturnType(), "org.springframework.data.geo.GeoResults")) {
      final String name = PartTreeInconsistencyUtils.getUnusedName(map, "distance");
      final PsiType distanceType = PartTreeInconsistencyUtils.getPsiType(psiMethod.getProject(), "org.springframework.data.geo.Distance");
      if (distanceType != null) {
        map.put(name, distanceType);
      }
    }

    // keep only the first existing Sort parameter
    final PsiParameterList parameterList = psiMethod.getParameterList();
    for (PsiParameter parameter : parameterList.getParameters()) {
      if (InheritanceUtil.isInheritor(parameter.getType(), "org.springframework.data.domain.Sort")) {
        // The Sort keeps the user's own parameter name, so a key already in the map with that name
        // is overwritten.
        map.put(parameter.getName(), PartTreeInconsistencyUtils.getPsiType(parameter.getProject(), "org.springframework.data.domain.Sort"));
        break;
      }
    }

    return map;
  }

  /**
   * Stateless adapter passed to PartTreeInconsistencyUtils; a new instance is made per checked
   * method.
   */
  private static class MyPartTreeParametersChecker implements PartTreeInconsistencyUtils.PartTreeParametersCheckHelper {
    @Override
    public String[] getPossibleWrappers(boolean withReactive, boolean withCoroutines) {
      // Qualified call, because an unqualified one would resolve to this same-named override and
      // recurse.
      return SpringDataRepositoryMethodParametersInspection.getPossibleWrappers(withReactive, withCoroutines);
    }

    @Override
    public String[] getPossibleCollections(boolean withReactive, boolean withCoroutines) {
      // Qualified for the same reason as getPossibleWrappers.
      return SpringDataRepositoryMethodParametersInspection.getPossibleCollections(withReactive, withCoroutines);
    }

    @Override
    public boolean acceptReactiveTypeParameters(UClass repositoryType) {
      // The coroutine test comes first, so a coroutine repository is offered coroutine types only,
      // even if it would also pass the reactive tests below.
      if (isCoroutineRepository(repositoryType)) {
        return false;
      }
      // R2dbc repositories reject reactive parameter types even though they may be reactive
      // repositories.
      if (InheritanceUtil.isInheritor(repositoryType.getJavaPsi(), "org.springframework.data.r2dbc.repository.R2dbcRepository")) {
        return false;
      }
      // Otherwise reactive types are accepted only when isReactiveRepository or
      // isImperativeReactiveRepository holds for the repository.
      return isReactiveRepository(repositoryType) || isImperativeReactiveRepository(repositoryType);
    }

    @Override
    public boolean acceptCoroutineTypeParameters(UClass repositoryType) {
      return isCoroutineRepository(repositoryType);
    }

    @Override
    public boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType) {
      // Qualified call for the same reason as the other delegating methods: it avoids calling
      // itself.
      return SpringDataRepositoryMethodParametersInspection.isNotQueryParameter(psiMethod, parameterType);
    }
  }
}
