// Stand-in for the host's annotation implementation: "@Name" followed by its attribute children (plain data).
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.List;

public class PsiAnnotationImpl extends PsiElementBase implements PsiAnnotation {
  private final String qualifiedName;

  public PsiAnnotationImpl(String qualifiedName) {
    this.qualifiedName = qualifiedName;
    add(new PsiElementBase("@" + qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1)));
  }

  /** Adds an attribute (name null for the unnamed "value"); returns this. */
  public PsiAnnotationImpl addAttribute(String name, PsiAnnotationMemberValue value) {
    add(new PsiNameValuePairImpl(name, value));
    return this;
  }

  @Override
  public String getQualifiedName() {
    return qualifiedName;
  }

  @Override
  public PsiNameValuePair[] getAttributes() {
    List<PsiNameValuePair> list = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiNameValuePair) list.add((PsiNameValuePair)child);
    return list.toArray(new PsiNameValuePair[0]);
  }
}
