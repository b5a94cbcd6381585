// Stand-in for the host's module look-up: the module whose folders hold an element's file.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static Module findModuleForFile(PsiFile file) {
    if (file == null || file.getContainingDirectory() == null) return null;
    return ModuleManager.getInstance(file.getProject()).findModuleForDirectory(file.getContainingDirectory());
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    if (element == null) return null;
    PsiFile file = element instanceof PsiFile ? (PsiFile)element : element.getContainingFile();
    return findModuleForFile(file);
  }

  /** Adds the module and the modules that depend on it; modules declare no dependencies here, so that is the module. */
  public static void collectModulesDependsOn(Module module, java.util.Set<? super Module> result) {
    result.add(module);
  }
}
