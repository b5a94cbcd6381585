// Stand-in for the JSP plug-in's servlet class of a JSP.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiClass;

public interface JspClass extends PsiClass {
  JspHolderMethod getHolderMethod();
}
