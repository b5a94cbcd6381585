// Stand-in for the host's packaging element: one node of an artifact's layout, of a type.
package com.intellij.packaging.elements;

public abstract class PackagingElement<S> {
  private final PackagingElementType<?> type;

  protected PackagingElement(PackagingElementType<?> type) {
    this.type = type;
  }

  public PackagingElementType<?> getType() {
    return type;
  }
}
