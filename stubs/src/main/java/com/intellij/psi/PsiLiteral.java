// Stand-in for the host's literal: the value written.
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
  Object getValue();
}
