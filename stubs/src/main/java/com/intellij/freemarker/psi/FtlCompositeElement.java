// Stand-in for the FreeMarker plug-in's PSI node: a node of the plain data tree that a test builds (no lexer or parser).
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class FtlCompositeElement extends PsiElementBase {
  public FtlCompositeElement(PsiElement... children) {
    add(children);
  }

  /** A leaf token of the FTL tree. */
  public static PsiElementBase leaf(String text, IElementType type) {
    return new PsiElementBase(text, type);
  }

  public static PsiElementBase leaf(String text) {
    return new PsiElementBase(text);
  }

  public FtlFile getContainingFtlFile() {
    return getContainingFile() instanceof FtlFile ? (FtlFile)getContainingFile() : null;
  }

  /** The direct children of the given class, in order. */
  public <T> List<T> childrenOf(Class<T> aClass) {
    List<T> list = new ArrayList<>();
    for (PsiElement child : getChildren()) if (aClass.isInstance(child)) list.add(aClass.cast(child));
    return list;
  }

  /** The first direct leaf child with this text, or null. */
  protected PsiElement leafWithText(String text) {
    for (PsiElement child : getChildren()) if (child.getFirstChild() == null && text.equals(child.getText())) return child;
    return null;
  }

  /** The first direct child with this element type, or null. */
  protected PsiElement childOfType(IElementType type) {
    for (PsiElement child : getChildren()) if (child.getNode() != null && child.getNode().getElementType() == type) return child;
    return null;
  }
}
