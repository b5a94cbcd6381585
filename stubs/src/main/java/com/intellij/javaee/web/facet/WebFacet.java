// Stand-in for the web facet framework's web facet: a module's web application, with its web roots (plain data).
package com.intellij.javaee.web.facet;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.WebRoot;
import com.intellij.openapi.module.Module;

import java.util.List;

public class WebFacet extends JavaeeFacet {
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");
  private final List<WebRoot> webRoots;

  public WebFacet(Module module, String name, List<WebRoot> webRoots) {
    super(ID, module, name);
    this.webRoots = List.copyOf(webRoots);
  }

  public List<WebRoot> getWebRoots() {
    return webRoots;
  }
}
