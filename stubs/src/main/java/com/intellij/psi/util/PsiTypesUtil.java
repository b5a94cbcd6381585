// Stand-in for the host's PSI type helpers: the type of a class.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;

public final class PsiTypesUtil {
  private PsiTypesUtil() {
  }

  public static PsiClassType getClassType(PsiClass aClass) {
    return new PsiClassType(aClass);
  }
}
