// Stand-in for the host's QL entity of a plain domain class: its attributes are the class's fields.
package com.intellij.jpa.ql.frameworks.domain;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;

import java.util.ArrayList;
import java.util.List;

public class FrameworksDataDomainClassQLEntity implements QlEntity {
  private final PsiClass psiClass;

  public FrameworksDataDomainClassQLEntity(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public PsiClass getPsiElement() {
    return psiClass;
  }

  public List<QlAttribute> getAttributes() {
    List<QlAttribute> attributes = new ArrayList<>();
    for (PsiField field : psiClass.getAllFields()) attributes.add(new FrameworksDataDomainClassQLAttribute(field.getName(), field));
    return attributes;
  }
}
