// Stand-in for the host's facet type id: a named key for one kind of facet.
package com.intellij.facet;

public final class FacetTypeId<F extends Facet> {
  private final String id;

  public FacetTypeId(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }
}
