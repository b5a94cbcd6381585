// Stand-in for the host's core PSI helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  /** The PSI file of a virtual file (folders have no PSI here). */
  public static com.intellij.psi.PsiFileSystemItem findFileSystemItem(com.intellij.openapi.project.Project project,
                                                                     com.intellij.openapi.vfs.VirtualFile file) {
    return project == null || file == null ? null : com.intellij.psi.PsiManager.getInstance(project).findFile(file);
  }

  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }
}
