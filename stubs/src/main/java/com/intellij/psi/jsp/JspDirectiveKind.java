// Stand-in for the JSP plug-in's directive kinds.
package com.intellij.psi.jsp;

public enum JspDirectiveKind {
  PAGE, INCLUDE, TAGLIB, TAG, ATTRIBUTE, VARIABLE
}
