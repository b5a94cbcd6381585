// Stand-in for the host's persistence class role implementation: plain data, equal when all parts are the same.
package com.intellij.persistence.roles;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;

import java.util.Objects;

public class PersistenceClassRoleImpl implements PersistenceClassRole {
  private final PersistenceClassRoleEnum type;
  private final PersistenceFacet facet;
  private final PersistencePackage unit;
  private final Object element;

  /** The element is the persistent object, or the entity listener for ENTITY_LISTENER. */
  public PersistenceClassRoleImpl(PersistenceClassRoleEnum type, PersistenceFacet facet, PersistencePackage unit, Object element) {
    this.type = type;
    this.facet = facet;
    this.unit = unit;
    this.element = element;
  }

  @Override
  public PersistenceClassRoleEnum getType() {
    return type;
  }

  @Override
  public PersistentObject getPersistentObject() {
    return element instanceof PersistentObject ? (PersistentObject)element : null;
  }

  @Override
  public PersistenceFacet getFacet() {
    return facet;
  }

  @Override
  public PersistencePackage getPersistenceUnit() {
    return unit;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PersistenceClassRoleImpl r && r.type == type && r.facet == facet && r.unit == unit && r.element == element;
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, System.identityHashCode(facet), System.identityHashCode(unit), System.identityHashCode(element));
  }

  @Override
  public String toString() {
    return type + ":" + element;
  }
}
