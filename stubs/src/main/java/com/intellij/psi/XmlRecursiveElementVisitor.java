// Stand-in for the host's recursive XML visitor: every element visits its children.
package com.intellij.psi;

public abstract class XmlRecursiveElementVisitor extends XmlElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
