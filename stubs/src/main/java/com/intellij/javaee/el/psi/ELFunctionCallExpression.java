// Stand-in for the EL plug-in's function call: [namespace ":"] function (arguments).
package com.intellij.javaee.el.psi;

import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;

public class ELFunctionCallExpression extends PsiElementBase {
  private final ELVariable namespace;

  public ELFunctionCallExpression(ELVariable namespace, ELVariable function, ELParameterList parameterList) {
    this.namespace = namespace;
    setLanguage(ELLanguage.INSTANCE);
    if (namespace != null) add(namespace, new PsiElementBase(":"));
    add(function, parameterList);
  }

  /** The written namespace prefix, or null. */
  public ELVariable getNamespace() {
    return namespace;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELFunctionCallExpression(this);
    else visitor.visitElement(this);
  }
}
