// Stand-in for the JSP plug-in's root tag of a JSP tree: no text of its own; its body is the page. Namespace prefixes
// come from xmlns attributes and from taglib directives (<%@ taglib prefix="p" uri="..." %>) in the page.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlTagImpl;

public class JspXmlRootTag extends XmlTagImpl {
  public JspXmlRootTag() {
    super("jsp:root", "", "", "", "");
  }

  @Override
  public String getPrefixByNamespace(String namespace) {
    for (PsiElement child : getChildren()) {
      if (child instanceof JspDirective && ((JspDirective)child).getLocalName().equals("taglib") &&
          namespace.equals(((JspDirective)child).getAttributeValue("uri"))) {
        return ((JspDirective)child).getAttributeValue("prefix");
      }
    }
    return super.getPrefixByNamespace(namespace);
  }
}
