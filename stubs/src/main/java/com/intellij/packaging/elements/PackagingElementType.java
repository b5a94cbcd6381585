// Stand-in for the host's packaging element type: a kind of element in an artifact's layout, known by its id.
package com.intellij.packaging.elements;

public class PackagingElementType<E extends PackagingElement<?>> {
  private final String id;

  public PackagingElementType(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
