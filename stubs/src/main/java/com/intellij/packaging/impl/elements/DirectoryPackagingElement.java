// Stand-in for the host's directory packaging element: a named folder in an artifact's layout (also the root).
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;

public class DirectoryPackagingElement extends CompositePackagingElement<Object> {
  public static final PackagingElementType<DirectoryPackagingElement> TYPE = new PackagingElementType<>("directory");

  public DirectoryPackagingElement(String name) {
    super(TYPE, name);
  }
}
