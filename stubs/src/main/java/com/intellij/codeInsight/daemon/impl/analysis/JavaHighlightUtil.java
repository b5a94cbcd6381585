// Stand-in for the host's Java highlighting checks of a type used in a context.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public final class JavaHighlightUtil {
  private JavaHighlightUtil() {
  }

  public static String invalidJavaTypeMessage() {
    return "Invalid Java type";
  }

  /** An error text when the type cannot be used here (void, or a class that does not resolve), else null. */
  public static String checkPsiTypeUseInContext(PsiType type, PsiElement context) {
    while (type instanceof PsiArrayType) type = ((PsiArrayType)type).getComponentType();
    if ("void".equals(type.getCanonicalText())) return "'void' type is not allowed here";
    if (type instanceof PsiClassType && ((PsiClassType)type).resolve() == null) {
      return "Cannot resolve symbol '" + type.getCanonicalText() + "'";
    }
    return null;
  }
}
