// Stand-in for the host's Java field.
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiVariable, PsiNamedElement {
  PsiField[] EMPTY_ARRAY = new PsiField[0];
}
