// Stand-in for the JSP plug-in's scriptlet PSI (<% code %>), a tag in the JSP namespace.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspScriptlet extends XmlTag {
}
