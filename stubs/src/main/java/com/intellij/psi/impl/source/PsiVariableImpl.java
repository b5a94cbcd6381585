// Stand-in for the host's variable implementations: modifier list, type element and name children (plain data).
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.PsiElementBase;

public abstract class PsiVariableImpl extends PsiElementBase implements PsiVariable {
  private String name;
  private final PsiModifierListImpl modifierList = new PsiModifierListImpl();
  private final PsiTypeElementImpl typeElement;

  protected PsiVariableImpl(String name, PsiType type) {
    this.name = name;
    this.typeElement = new PsiTypeElementImpl(type);
    add(modifierList, typeElement, new PsiElementBase(" " + name));
  }

  /** Adds an annotation (or any child) to the modifier list; returns this. */
  public PsiVariableImpl annotate(PsiElement annotation) {
    modifierList.add(annotation);
    return this;
  }

  @Override
  public PsiElement setName(String name) {
    this.name = name;
    return this;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public PsiType getType() {
    return typeElement.getType();
  }

  @Override
  public PsiTypeElement getTypeElement() {
    return typeElement;
  }

  @Override
  public PsiModifierList getModifierList() {
    return modifierList;
  }
}
