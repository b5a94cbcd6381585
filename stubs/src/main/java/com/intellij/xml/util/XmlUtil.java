// Stand-in for the host's XML helpers: well-known namespaces.
package com.intellij.xml.util;

import java.util.List;

public final class XmlUtil {
  /** The Facelets namespaces (JSF tag libraries), old Sun and current Jakarta forms. */
  public static final List<String> FACELETS_URIS = List.of("http://java.sun.com/jsf/facelets", "http://xmlns.jcp.org/jsf/facelets",
                                                           "jakarta.faces.facelets");

  private XmlUtil() {
  }
}
