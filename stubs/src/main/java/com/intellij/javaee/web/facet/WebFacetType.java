// Stand-in for the Java EE plug-in's web facet type: its default facet name.
package com.intellij.javaee.web.facet;

public final class WebFacetType {
  private static final WebFacetType INSTANCE = new WebFacetType();

  public static WebFacetType getInstance() {
    return INSTANCE;
  }

  public String getDefaultFacetName() {
    return "Web";
  }
}
