// Stand-in for the EL plug-in's method call: qualifier "." method (arguments).
package com.intellij.javaee.el.psi;

import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;

public class ELMethodCallExpression extends PsiElementBase {
  private final ELParameterList parameterList;

  public ELMethodCallExpression(PsiElement qualifier, ELVariable method, ELParameterList parameterList) {
    this.parameterList = parameterList;
    setLanguage(ELLanguage.INSTANCE);
    add(qualifier, new PsiElementBase("."), method, parameterList);
  }

  public ELParameterList getELParameterList() {
    return parameterList;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELMethodCallExpression(this);
    else visitor.visitElement(this);
  }
}
