// Stand-in for the Java EE plug-in's facet resources element type: the layout element that holds a facet's resources.
package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.elements.PackagingElementType;

public class JavaeeFacetResourcesElementType extends PackagingElementType<JavaeeFacetResourcesPackagingElement> {
  private static final JavaeeFacetResourcesElementType INSTANCE = new JavaeeFacetResourcesElementType();

  private JavaeeFacetResourcesElementType() {
    super("javaee-facet-resources");
  }

  public static JavaeeFacetResourcesElementType getInstance() {
    return INSTANCE;
  }
}
