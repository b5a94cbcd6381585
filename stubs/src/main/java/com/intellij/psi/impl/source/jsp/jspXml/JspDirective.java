// Stand-in for the JSP plug-in's directive PSI (<%@ name attr="..." %>).
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspDirective extends XmlTag {
}
