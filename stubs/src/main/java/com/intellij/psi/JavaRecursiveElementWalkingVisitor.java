// Stand-in for the host's recursive Java visitor: every element visits its children.
package com.intellij.psi;

public abstract class JavaRecursiveElementWalkingVisitor extends JavaElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
