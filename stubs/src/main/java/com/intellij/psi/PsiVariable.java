// Stand-in for the host's Java variable: a name and a declared type.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner {
  String getName();

  PsiType getType();

  PsiTypeElement getTypeElement();

  /** Renames the variable (its uses are not changed here); returns it. */
  default PsiElement setName(String name) throws com.intellij.util.IncorrectOperationException {
    throw new com.intellij.util.IncorrectOperationException("Cannot rename " + getName());
  }
}
