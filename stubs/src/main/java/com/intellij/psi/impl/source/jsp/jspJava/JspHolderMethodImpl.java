// Stand-in for the JSP plug-in's page-body method implementation: the page's Java code is its children.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiClassType;
import com.intellij.psi.impl.source.PsiMethodImpl;

public class JspHolderMethodImpl extends PsiMethodImpl implements JspHolderMethod {
  public JspHolderMethodImpl(PsiClassType... thrown) {
    super("_jspService", thrown);
  }
}
