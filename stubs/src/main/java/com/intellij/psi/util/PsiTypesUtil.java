// Stand-in for the host's PSI type helpers: the type of a class, and the class of a type.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;

public final class PsiTypesUtil {
  private PsiTypesUtil() {
  }

  public static PsiClassType getClassType(PsiClass aClass) {
    return new PsiClassType(aClass);
  }

  public static PsiClass getPsiClass(com.intellij.psi.PsiType type) {
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }
}
