// Stand-in for the host's type helpers of the inspections: whether a type is java.lang.String.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiType;

public final class TypeUtils {
  private TypeUtils() {
  }

  public static boolean isJavaLangString(PsiType type) {
    return type != null && "java.lang.String".equals(type.getCanonicalText());
  }
}
