// Stand-in for the Java EE plug-in's facet resources element: a Java EE facet's resources placed in a layout.
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public class JavaeeFacetResourcesPackagingElement extends PackagingElement<Object> {
  private final JavaeeFacet facet;

  public JavaeeFacetResourcesPackagingElement(JavaeeFacet facet) {
    super(JavaeeFacetResourcesElementType.getInstance());
    this.facet = facet;
  }

  public JavaeeFacet findFacet(PackagingElementResolvingContext context) {
    return facet;
  }
}
