// Stand-in for the EL plug-in's variable (a name reference): one EL_IDENTIFIER leaf.
package com.intellij.javaee.el.psi;

import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.ELTokenType;
import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;

public class ELVariable extends PsiElementBase {
  public ELVariable(String name) {
    setLanguage(ELLanguage.INSTANCE);
    add(new PsiElementBase(name, ELTokenType.EL_IDENTIFIER));
  }

  public String getName() {
    return getText();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELVariable(this);
    else visitor.visitElement(this);
  }
}
