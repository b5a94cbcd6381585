/*
 * Reports FreeMarker template references that do not resolve, enum-constant string literals that
 * name no constant of their enum, and resolved references whose Java class is not public. The
 * visitor sends reference and index expressions to checkReference, skipping any that follow a
 * macro end tag, and sends string literals that carry an enum reference to checkEnumReference.
 * checkReference first drops references with an assign declaration and dynamic references that
 * cannot be checked statically. It then resolves the rest. A reported resolve error, or a failed
 * or ambiguous resolution, is flagged. Only a reference that resolves cleanly goes on to the
 * accessibility check.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlEnumReference;
import com.intellij.freemarker.psi.FtlExistsExpression;
import com.intellij.freemarker.psi.FtlIndexExpression;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlQualifiedReference;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlReferenceQualifier;
import com.intellij.freemarker.psi.FtlResolveResult;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.ImplicitVariable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.containers.ContainerUtil;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FtlReferencesInspection extends FtlSuppressableInspection {

  /**
   * The checkbox in getOptionsPane uses this field's exact name as its id, so renaming either
   * breaks the option.
   */
  public boolean fieldsExposed = false;

  public static final String SHORT_NAME = "FtlReferencesInspection";

  /**
   * The pattern lives in a nested holder class, so it is built only when the visitor first uses
   * it.
   */
  private static final class Holder {
    // names in a macro end tag are not checked as references
    static final ElementPattern<PsiElement> IN_MACRO_END = PsiJavaPatterns.psiElement().afterLeaf(
      PsiJavaPatterns.psiElement(FtlElementTypes.END_MACRO_START)
    );
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof FtlReferenceExpression) {
          if (!Holder.IN_MACRO_END.accepts(element)) {
            checkReference(((FtlReferenceExpression)element).getReference(), holder);
          }
        }
        else if (element instanceof FtlIndexExpression) {
          if (!Holder.IN_MACRO_END.accepts(element)) {
            // Index expressions are checked through their qualified reference, which may be null;
            // checkReference returns early in that case.
            checkReference(((FtlIndexExpression)element).getQualifiedReference(), holder);
          }
        }
        else if (element instanceof FtlStringLiteral) {
          // Only the first FtlEnumReference among the literal's references is checked.
          FtlEnumReference enumReference =
            ContainerUtil.findInstance(element.getReferences(), FtlEnumReference.class);
          if (enumReference != null) {
            checkEnumReference(enumReference, holder);
          }
        }
      }
    };
  }

  private static void checkEnumReference(FtlEnumReference reference, ProblemsHolder holder) {
    PsiClass enumClass = reference.getEnumClass();
    // If the enum class itself is unknown there is nothing to compare against, so nothing is
    // reported.
    if (enumClass == null) return;
    if (reference.resolve() == null) {
      holder.registerProblem(reference, FreeMarkerBundle.message("reference.inspection.unknown.enum.constant.ref", enumClass.getName()),
                             ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }
  }

  private static void checkReference(@Nullable FtlQualifiedReference reference, ProblemsHolder holder) {
    if (reference == null) return;
    if (reference.getAssignDeclaration() != null) {
      return;
    }
    if (isDynamicReference(reference)) {
      return;
    }
    // multiResolve(false) returns every candidate, so resolvesCorrectly can tell an ambiguous name
    // from a missing one.
    ResolveResult[] results = reference.multiResolve(false);
    // Only the first result is consulted for a resolve error; an empty array or a
    // non-FtlResolveResult first element counts as NONE.
    JavaMethodResolveHelper.ErrorType resolveError =
      results.length > 0 && results[0] instanceof FtlResolveResult ? ((FtlResolveResult)results[0]).getResolveError() : JavaMethodResolveHelper.ErrorType.NONE;
    boolean hasResolveError = resolveError != JavaMethodResolveHelper.ErrorType.NONE;
    if (hasResolveError || !resolvesCorrectly(reference, results)) {
      @InspectionMessage String message = reference.getUnresolvedMessage(resolveError);
      // A reported resolve error is shown as an error or warning, while a plain failure to resolve
      // is highlighted like an unknown symbol.
      ProblemHighlightType error = hasResolveError
                                   ? ProblemHighlightType.GENERIC_ERROR_OR_WARNING
                                   : ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;
      holder.registerProblem(reference, message, error);
    } else {
      checkQualifierAccessibility(reference, holder);
    }
  }

  private static void checkQualifierAccessibility(FtlQualifiedReference reference, ProblemsHolder holder) {
    // A reference that sits directly inside an interpolation is not checked for class
    // accessibility.
    if (reference.getElement().getParent() instanceof FtlInterpolation) {
      return;
    }
    FtlPsiType ftlPsiType = FtlPsiUtil.asInstanceOf(reference.getType(), FtlPsiType.class);
    if (ftlPsiType == null) {
      return;
    }
    // Non-class types such as primitives give null here, and the check stops.
    PsiClass psiClass = PsiUtil.resolveClassInClassTypeOnly(ftlPsiType.getPsiType());
    if (psiClass == null) {
      return;
    }
    if (!psiClass.hasModifierProperty(PsiModifier.PUBLIC)) {
      @InspectionMessage String message = FreeMarkerBundle.message("reference.inspection.accessing.non.public.class", psiClass.getQualifiedName());
      holder.registerProblem(reference, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }
  }

  private static boolean resolvesCorrectly(FtlQualifiedReference reference, ResolveResult[] results) {
    if (results.length == 0) return false;
    // A single resolved target is enough; otherwise implicit variables are discounted from the
    // candidates.
    if (reference.resolve() != null) return true;
    long implicits = StreamEx.of(results).filter(FtlReferencesInspection::isImplicit).count();
    // Example: three results, two of them implicit, leaves 3-2=1, so the reference passes; two
    // non-implicit results leave 2 and it is reported as unresolved.
    return results.length-implicits<=1;
  }

  private static boolean isImplicit(ResolveResult r) {
    PsiElement e = r.getElement();
    return e instanceof ImplicitVariable || e instanceof FtlImplicitVariable;
  }

  private static boolean isDynamicReference(@NotNull FtlQualifiedReference reference) {
    FtlReferenceQualifier qualifier = reference.getReferenceQualifier();
    if (qualifier != null) {
      FtlType qualifierType = qualifier.getType();
      // An unknown qualifier type or a hash qualifier means keys are only known at runtime, so the
      // member name cannot be validated.
      if (qualifierType == null || FtlBuiltInDescriptor.HashBuiltIn.isHash(qualifierType)) {
        return true;
      }

      if (isCustomNumberFormat(reference)) {
        return true;
      }
    }

    // Node children accessors are treated as dynamic and are never reported.
    if (reference.isNodeChildrenAccessor()) {
      return true;
    }

    PsiElement parent = reference.getElement().getParent();
    // An operand of an exists test may legitimately be undefined, so it is not reported.
    return parent instanceof FtlExistsExpression;
  }

  private static boolean isCustomNumberFormat(@NotNull FtlQualifiedReference reference) {
    String name = reference.getReferenceName();
    // Names beginning with "@" are treated as custom number formats rather than members.
    return name != null && name.startsWith("@");
  }

  @Override
  public @Nls @NotNull String getGroupDisplayName() {
    return FreeMarkerBundle.message("freemarker.inspections.group");
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public @NonNls @NotNull String getShortName() {
    return SHORT_NAME;
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
      OptPane.checkbox("fieldsExposed", FreeMarkerBundle.message("reference.inspection.cb.public.fields.are.exposed"))
    );
  }
}
