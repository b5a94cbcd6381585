// Stand-in for the JSP plug-in's page-body method of the servlet class a JSP compiles to.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiMethod;

public interface JspHolderMethod extends PsiMethod {
}
