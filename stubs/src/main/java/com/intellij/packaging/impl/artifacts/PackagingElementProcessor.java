// Stand-in for the host's packaging element processor: told of each element of a type while a layout is walked.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public abstract class PackagingElementProcessor<E extends PackagingElement<?>> {
  /** Returns false to stop the walk. */
  public abstract boolean process(E element, PackagingElementPath path);

  /** Whether the walk goes into what the complex element stands for. */
  public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
    return true;
  }
}
