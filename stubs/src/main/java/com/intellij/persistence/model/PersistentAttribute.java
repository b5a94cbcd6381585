// Stand-in for the host's persistent attribute: a name, its Java type and the field or getter behind it (plain data).
package com.intellij.persistence.model;

import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

public class PersistentAttribute {
  private final String name;
  private final PsiType psiType;
  private final PsiMember psiMember;

  public PersistentAttribute(String name, PsiType psiType, PsiMember psiMember) {
    this.name = name;
    this.psiType = psiType;
    this.psiMember = psiMember;
  }

  public GenericValue<String> getName() {
    return ReadOnlyGenericValue.getInstance(name);
  }

  public PsiType getPsiType() {
    return psiType;
  }

  public PsiMember getPsiMember() {
    return psiMember;
  }

  @Override
  public String toString() {
    return "PersistentAttribute(" + name + ")";
  }
}
