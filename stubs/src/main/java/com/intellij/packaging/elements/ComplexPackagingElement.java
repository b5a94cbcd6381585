// Stand-in for the host's complex packaging element: a node that stands for other elements (its substitution).
package com.intellij.packaging.elements;

import java.util.List;

public abstract class ComplexPackagingElement<S> extends PackagingElement<S> {
  protected ComplexPackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  /** The elements this one stands for, or null when it cannot be resolved. */
  public abstract List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context);
}
