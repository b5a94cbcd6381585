package com.intellij.ws.rest.constants;

import com.intellij.javaee.utils.JavaeeType;

import java.util.List;

/**
 * The JAX-RS annotations by short name, in the javax and the jakarta packages.
 */
public enum RSAnnotations {
  PATH("Path"),
  QUERY_PARAM("QueryParam"),
  PATH_PARAM("PathParam"),
  COOKIE_PARAM("CookieParam"),
  HEADER_PARAM("HeaderParam"),
  FORM_PARAM("FormParam");

  private final String shortName;

  RSAnnotations(String shortName) {
    this.shortName = shortName;
  }

  public String javax() {
    return "javax.ws.rs." + shortName;
  }

  public String jakarta() {
    return "jakarta.ws.rs." + shortName;
  }

  public String fqn(JavaeeType type) {
    return type == JavaeeType.JAKARTA ? jakarta() : javax();
  }

  public List<String> all() {
    return List.of(javax(), jakarta());
  }
}
