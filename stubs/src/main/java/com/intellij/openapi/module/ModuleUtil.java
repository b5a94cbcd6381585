// Stand-in for the host's module utilities under their older name (see ModuleUtilCore).
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

public class ModuleUtil extends ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    return ModuleUtilCore.findModuleForPsiElement(element);
  }
}
