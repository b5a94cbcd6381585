// Stand-in for the host's named PSI element.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  PsiNamedElement[] EMPTY_ARRAY = new PsiNamedElement[0];

  String getName();
}
