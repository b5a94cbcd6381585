// Stand-in for the host's core PSI helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }
}
