// Stand-in for the host's Java parameter list.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  PsiParameter[] getParameters();

  default int getParametersCount() {
    return getParameters().length;
  }
}
