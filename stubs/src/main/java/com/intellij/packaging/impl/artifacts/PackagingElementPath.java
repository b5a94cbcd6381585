// Stand-in for the host's packaging element path: the composite elements (root first) above an element in a layout.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;

import java.util.ArrayList;
import java.util.List;

public class PackagingElementPath {
  private final List<CompositePackagingElement<?>> parents;

  public PackagingElementPath(List<CompositePackagingElement<?>> parents) {
    this.parents = List.copyOf(parents);
  }

  public List<CompositePackagingElement<?>> getParents() {
    return parents;
  }

  public PackagingElementPath appendComposite(CompositePackagingElement<?> element) {
    List<CompositePackagingElement<?>> list = new ArrayList<>(parents);
    list.add(element);
    return new PackagingElementPath(list);
  }

  /** The names of the composites below [ancestor] (the whole path when it is not on it), each after the separator. */
  public String getPathStringFrom(String separator, CompositePackagingElement<?> ancestor) {
    int start = parents.indexOf(ancestor) + 1;
    StringBuilder sb = new StringBuilder();
    for (int i = start; i < parents.size(); i++) sb.append(separator).append(parents.get(i).getName());
    return sb.length() == 0 ? separator : sb.toString();
  }
}
