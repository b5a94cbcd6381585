// Stand-in for the Spring MVC plug-in's URL mapping: a path with its HTTP methods and the element that declares it.
package com.intellij.spring.mvc.mapping;

import com.intellij.psi.PsiElement;
import com.intellij.spring.mvc.jam.RequestMethod;

public interface UrlMappingElement {
  /** The path as mapped, e.g. "/owners/{id}". */
  String getURL();

  String getPresentation();

  /** The HTTP methods; empty for any method. */
  RequestMethod[] getMethod();

  PsiElement getNavigationTarget();

  default PsiElement getDocumentationPsiElement() {
    return getNavigationTarget();
  }

  /** The path shown for the mapping, or null when it has none. */
  static String getPathPresentation(UrlMappingElement element) {
    String url = element.getURL();
    return url == null || url.isEmpty() ? null : url;
  }
}
