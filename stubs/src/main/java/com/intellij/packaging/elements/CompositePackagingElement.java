// Stand-in for the host's composite packaging element: a named node (a directory or archive) holding other elements.
package com.intellij.packaging.elements;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositePackagingElement<S> extends PackagingElement<S> {
  private final String name;
  private final List<PackagingElement<?>> children = new ArrayList<>();

  protected CompositePackagingElement(PackagingElementType<?> type, String name) {
    super(type);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<PackagingElement<?>> getChildren() {
    return children;
  }

  /** Adds the child, or returns the child of the same kind and name already here. */
  @SuppressWarnings("unchecked")
  public <E extends PackagingElement<?>> E addOrFindChild(E child) {
    if (child instanceof CompositePackagingElement<?> composite) {
      for (PackagingElement<?> existing : children) {
        if (existing.getClass() == child.getClass() && ((CompositePackagingElement<?>)existing).getName().equals(composite.getName())) {
          return (E)existing;
        }
      }
    }
    children.add(child);
    return child;
  }
}
