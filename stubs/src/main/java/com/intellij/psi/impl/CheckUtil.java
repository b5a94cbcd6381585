// Stand-in for the host's write check of PSI elements.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

public final class CheckUtil {
  private CheckUtil() {
  }

  public static void checkWritable(PsiElement element) throws IncorrectOperationException {
    if (!element.isWritable()) throw new IncorrectOperationException("Cannot modify a read-only element: " + element);
  }
}
