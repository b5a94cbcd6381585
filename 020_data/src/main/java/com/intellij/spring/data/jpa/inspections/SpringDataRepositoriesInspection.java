package com.intellij.spring.data.jpa.inspections;

import com.intellij.codeInspection.AbstractBaseUastLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.util.SpringDataUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

import java.util.List;

/**
 * Base of the repository inspections: runs checkRepositoryMethod for each query method a repository declares itself
 * (not those overriding the CRUD base methods), in modules with Spring Data.
 */
public abstract class SpringDataRepositoriesInspection extends AbstractBaseUastLocalInspectionTool {
  private static final List<String> REACTIVE_TYPES = List.of(
    SpringDataCommonsConstants.REACTOR_MONO, SpringDataCommonsConstants.REACTOR_FLUX, SpringDataCommonsConstants.RX_SINGLE,
    SpringDataCommonsConstants.RX_OBSERVABLE, SpringDataCommonsConstants.RX2_SINGLE, SpringDataCommonsConstants.RX2_MAYBE,
    SpringDataCommonsConstants.RX2_OBSERVABLE, SpringDataCommonsConstants.RX2_FLOWABLE, SpringDataCommonsConstants.MUTINY_UNI,
    SpringDataCommonsConstants.MUTINY_MULTI, SpringDataCommonsConstants.REACTIVE_STREAMS_PUBLISHER);

  protected SpringDataRepositoriesInspection() {
    super(UClass.class);
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    Module module = ModuleUtilCore.findModuleForFile(holder.getFile());
    return module != null && SpringDataUtil.hasSpringDataSupport(module) ? super.buildVisitor(holder, isOnTheFly) : PsiElementVisitor.EMPTY_VISITOR;
  }

  @Override
  public ProblemDescriptor @Nullable [] checkClass(@NotNull UClass aClass, @NotNull InspectionManager manager, boolean isOnTheFly) {
    PsiElement sourcePsi = aClass.getSourcePsi();
    if (sourcePsi == null || !SpringDataUtil.isRepository(aClass.getJavaPsi())) return null;
    Module module = ModuleUtilCore.findModuleForPsiElement(sourcePsi);
    if (module == null) return null;
    Pair<PsiClass, ? extends PsiType> typePair = SpringDataUtil.substituteRepositoryTypes(aClass.getJavaPsi());
    if (typePair == null) return null;

    ProblemsHolder holder = new ProblemsHolder(manager, sourcePsi.getContainingFile(), isOnTheFly);
    for (UMethod method : aClass.getMethods()) {
      if (SpringDataUtil.isQueryMethod(method.getJavaPsi()) && !SpringDataUtil.isOverridenRepositoryMethod(module, method)) {
        checkRepositoryMethod(holder, aClass, method, module, typePair);
      }
    }
    return holder.getResultsArray();
  }

  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass,
                                       @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
  }

  public static boolean isCoroutineRepository(@NotNull UClass repositoryClass) {
    return InheritanceUtil.isInheritor(repositoryClass.getJavaPsi(), SpringDataCommonsConstants.COROUTINE_REPOSITORY);
  }

  public static boolean isReactiveRepository(@NotNull UClass repositoryClass) {
    PsiClass psiClass = repositoryClass.getJavaPsi();
    return InheritanceUtil.isInheritor(psiClass, SpringDataCommonsConstants.REACTIVE_REPOSITORY) ||
           InheritanceUtil.isInheritor(psiClass, SpringDataCommonsConstants.RXJAVA_REPOSITORY) ||
           InheritanceUtil.isInheritor(psiClass, SpringDataCommonsConstants.RXJAVA2_REPOSITORY);
  }

  /** A repository on an imperative base whose own methods return reactive types. */
  public static boolean isImperativeReactiveRepository(@NotNull UClass repositoryClass) {
    for (PsiMethod method : repositoryClass.getJavaPsi().getMethods()) {
      PsiType returnType = method.getReturnType();
      if (returnType == null) continue;
      for (String reactiveType : REACTIVE_TYPES) {
        if (InheritanceUtil.isInheritor(returnType, reactiveType)) return true;
      }
    }
    return false;
  }
}
