// Stand-in for the host's annotation attribute value.
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
  PsiAnnotationMemberValue[] EMPTY_ARRAY = new PsiAnnotationMemberValue[0];
}
