// Stand-in for the JSP plug-in's scriptlet implementation: "<%", the code, "%>".
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.impl.source.xml.XmlTagImpl;

public class JspScriptletImpl extends XmlTagImpl implements JspScriptlet {
  public JspScriptletImpl(String code) {
    super("jsp:scriptlet", "<%" + code, "%>");
  }

  @Override
  public String getNamespace() {
    return "http://java.sun.com/JSP/Page";
  }
}
