// Stand-in for the JSP plug-in's servlet class implementation: holds the page-body method.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.impl.source.PsiClassImpl;

public class JspClassImpl extends PsiClassImpl implements JspClass {
  private final JspHolderMethod holderMethod;

  public JspClassImpl(String qualifiedName, JspHolderMethod holderMethod) {
    super(qualifiedName);
    this.holderMethod = holderMethod;
    add(holderMethod);
  }

  @Override
  public JspHolderMethod getHolderMethod() {
    return holderMethod;
  }
}
