// Stand-in for the host's annotation attribute implementation: "name=" (nothing for the unnamed value) and the value.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.PsiElementBase;

public class PsiNameValuePairImpl extends PsiElementBase implements PsiNameValuePair {
  private final String name;
  private final PsiAnnotationMemberValue value;

  public PsiNameValuePairImpl(String name, PsiAnnotationMemberValue value) {
    this.name = name;
    this.value = value;
    if (name != null) add(new PsiElementBase(name + "="));
    add(value);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public PsiAnnotationMemberValue getValue() {
    return value;
  }
}
