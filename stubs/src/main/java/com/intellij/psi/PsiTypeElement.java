// Stand-in for the host's type element: where a type is written.
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();
}
