/*
 * Base class for inspections that check repository classes, active only in modules that have
 * repository support. buildVisitor decides once per file whether to run: without a module or
 * without that support it returns an empty visitor, so no class is visited. checkClass narrows the
 * work to repository classes, resolves the domain type pair once, and passes every method to the
 * checkRepositoryMethod hook, which subclasses override. One ProblemsHolder per class gathers what
 * the hook reports, and the static helpers report annotation attributes that name no entity
 * attribute.
 */
package com.intellij.javaee.jakarta.data.repository.inspections;

import com.intellij.codeInspection.AbstractBaseUastLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.jakarta.data.JakartaDataBundle;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

public abstract class JakartaDataRepositoryInspection extends AbstractBaseUastLocalInspectionTool {
  /**
   * Registering UClass as the element kind means the tool's work starts in checkClass, one call
   * per class.
   */
  protected JakartaDataRepositoryInspection() {
    super(UClass.class);
  }

  @Override
  public final @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // findModuleForFile can return null for a file outside any module; that case gets the same
    // empty visitor as a module without repository support.
    Module module = ModuleUtilCore.findModuleForFile(holder.getFile());
    if (module != null && JakartaDataRepositoryUtil.hasJakartaDataRepository(module)) {
      PsiElementVisitor visitor = super.buildVisitor(holder, isOnTheFly);
      return visitor;
    }
    else {
      PsiElementVisitor visitor = PsiElementVisitor.EMPTY_VISITOR;
      return visitor;
    }
  }

  @Override
  public ProblemDescriptor @Nullable [] checkClass(@NotNull UClass aClass, @NotNull InspectionManager manager, boolean isOnTheFly) {
    PsiElement sourcePsi = aClass.getSourcePsi();
    // A class with no source PSI has nothing to anchor problems on, so it yields null, meaning no
    // problems.
    if (sourcePsi == null) return null;
    if (!JakartaDataRepositoryUtil.isRepository(aClass.getJavaPsi())) return null;
    Module module = ModuleUtilCore.findModuleForPsiElement(sourcePsi);
    if (module == null) return null;

    // A fresh holder per class collects everything the hook calls register, and its array becomes
    // the return value.
    ProblemsHolder holder = new ProblemsHolder(manager, sourcePsi.getContainingFile(), isOnTheFly);

    // Subclasses use the first element of the pair as the domain class when they parse method
    // names; if substitution fails and returns null, no method is checked but an empty results
    // array is still returned.
    Pair<PsiClass, ? extends PsiType> typePair = JakartaDataRepositoryUtil.substituteRepositoryTypes(aClass.getJavaPsi());
    if (typePair != null) {
      for (UMethod psiMethod : aClass.getMethods()) {
        checkRepositoryMethod(holder, aClass, psiMethod, module, typePair);
      }
    }

    return holder.getResultsArray();
  }

  /**
   * Called once for each method of a repository class, in the order getMethods returns them; the
   * default body reports nothing.
   */
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass,
                                       @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {

  }

  protected static void checkQlAttributeResolve(@NotNull ProblemsHolder holder, JamStringAttributeElement<QlAttribute> attr) {
    QlAttribute value = attr.getValue();
    // A null value means the annotation string did not resolve to an attribute; a value that does
    // resolve is accepted without further checks.
    if (value == null) {
      registerBadResolve(holder, attr);
    }
  }

  protected static void registerBadResolve(@NotNull ProblemsHolder holder, JamStringAttributeElement<QlAttribute> attr) {
    PsiAnnotationMemberValue memberValue = attr.getPsiElement();
    // The problem is anchored on the annotation member value, so when that PSI is missing nothing
    // is registered.
    if (memberValue != null) {
      holder.registerProblem(memberValue, JakartaDataBundle.message("entity.attribute.not.found.error.message"),
                             ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }
  }
}
