package com.intellij.hibernate.facet;

import com.intellij.facet.FacetTypeId;

/**
 * The kind of facet a Hibernate module carries; its id finds the module's Hibernate facets.
 */
public final class HibernateFacetType {
  private static final HibernateFacetType INSTANCE = new HibernateFacetType();
  private static final FacetTypeId<HibernateFacet> ID = new FacetTypeId<>("hibernate");

  private HibernateFacetType() {
  }

  public static HibernateFacetType getInstance() {
    return INSTANCE;
  }

  public FacetTypeId<HibernateFacet> getId() {
    return ID;
  }
}
