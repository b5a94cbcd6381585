// Stand-in for the host's renameable fake element: an element that is not in a file's tree (a framework's variable, a
// bundle name) under a parent, with a name, a type name and an icon.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

public abstract class RenameableFakePsiElement extends PsiElementBase {
  private final PsiElement parent;

  protected RenameableFakePsiElement(PsiElement parent) {
    this.parent = parent;
  }

  @Override
  public PsiElement getParent() {
    return parent;
  }

  @Override
  public PsiFile getContainingFile() {
    return parent == null ? null : parent.getContainingFile();
  }

  public abstract String getName();

  public abstract String getTypeName();

  public abstract Icon getIcon();

  public PsiElement setName(String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot rename " + getName());
  }

  public boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return parent.getProject();
  }
}
