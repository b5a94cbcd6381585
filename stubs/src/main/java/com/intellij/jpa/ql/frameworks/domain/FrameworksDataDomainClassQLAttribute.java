// Stand-in for the host's QL attribute of a plain domain class: a name and the field or getter behind it.
package com.intellij.jpa.ql.frameworks.domain;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

import javax.swing.Icon;

public class FrameworksDataDomainClassQLAttribute implements QlAttribute {
  private final String name;
  private final PsiMember member;

  public FrameworksDataDomainClassQLAttribute(String name, PsiMember member) {
    this.name = name;
    this.member = member;
  }

  @Override
  public String getPersistenceElementName() {
    return name;
  }

  @Override
  public PsiType getPsiType() {
    if (member instanceof PsiVariable) return ((PsiVariable)member).getType();
    if (member instanceof PsiMethod) return ((PsiMethod)member).getReturnType();
    return null;
  }

  @Override
  public PsiElement getPsiElement() {
    return member;
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public String toString() {
    return name;
  }
}
