package com.intellij.hibernate.facet;

import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacetBase;

/**
 * A module's Hibernate facet: a persistence facet whose units are session factories.
 */
public class HibernateFacet extends PersistenceFacetBase {
  public HibernateFacet(Module module, String name) {
    super(HibernateFacetType.getInstance().getId(), module, name);
  }
}
