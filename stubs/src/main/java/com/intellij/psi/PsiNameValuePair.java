// Stand-in for the host's annotation attribute: a name (null for the unnamed "value") and its value.
package com.intellij.psi;

public interface PsiNameValuePair extends PsiElement {
  String getName();

  PsiAnnotationMemberValue getValue();
}
