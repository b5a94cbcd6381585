// Stand-in for the host's PSI target: something with a navigation element that may become invalid.
package com.intellij.psi;

public interface PsiTarget {
  PsiElement getNavigationElement();

  boolean isValid();
}
