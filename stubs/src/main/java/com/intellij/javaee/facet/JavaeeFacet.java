// Stand-in for the Java EE plug-in's facet: the base of the Java EE facets of a module (plain data).
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

public class JavaeeFacet extends Facet<Object> {
  public JavaeeFacet(FacetTypeId<?> typeId, Module module, String name) {
    super(typeId, module, name);
  }
}
