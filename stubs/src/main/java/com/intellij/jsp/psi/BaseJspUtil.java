// Stand-in for the JSP plug-in's directive helper: the kind of a directive tag (<%@ include %> or
// <jsp:directive.include/>), or null for other tags.
package com.intellij.jsp.psi;

import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

import java.util.Locale;

public final class BaseJspUtil {
  private static final String JSP_URI = "http://java.sun.com/JSP/Page";

  private BaseJspUtil() {
  }

  public static JspDirectiveKind getDirectiveKindByTag(XmlTag tag) {
    String name = tag.getLocalName();
    if (!(tag instanceof JspDirective)) {
      if (!JSP_URI.equals(tag.getNamespace()) || !name.startsWith("directive.")) return null;
      name = name.substring("directive.".length());
    }
    try {
      return JspDirectiveKind.valueOf(name.toUpperCase(Locale.ROOT));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
