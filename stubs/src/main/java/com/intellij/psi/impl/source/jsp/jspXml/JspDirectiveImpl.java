// Stand-in for the JSP plug-in's directive implementation: "<%@ name", the attributes, and "%>" (or the end given).
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.impl.source.xml.XmlTagImpl;

public class JspDirectiveImpl extends XmlTagImpl implements JspDirective {
  public JspDirectiveImpl(String name) {
    this(name, "%>");
  }

  /** A directive whose end is written as given ("" while it is still being typed). */
  public JspDirectiveImpl(String name, String end) {
    super(name, "<%@ " + name, end);
  }
}
