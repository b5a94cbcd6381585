// Stand-in for the host's Java variable: a name and a declared type.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner {
  String getName();

  PsiType getType();

  PsiTypeElement getTypeElement();
}
