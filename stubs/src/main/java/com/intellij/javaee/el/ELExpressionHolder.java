// Stand-in for the EL plug-in's expression holder (plain data): "${" or (JSF) "#{", the expression, "}".
package com.intellij.javaee.el;

import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;

public class ELExpressionHolder extends PsiElementBase {
  private final boolean jsf;

  public ELExpressionHolder(boolean jsf, PsiElement... expression) {
    this.jsf = jsf;
    setLanguage(ELLanguage.INSTANCE);
    add(new PsiElementBase(jsf ? "#{" : "${"));
    add(expression);
    add(new PsiElementBase("}"));
  }

  /** A deferred (JSF) expression, #{...}. */
  public boolean isJSFELHolder() {
    return jsf;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELExpressionHolder(this);
    else visitor.visitElement(this);
  }
}
