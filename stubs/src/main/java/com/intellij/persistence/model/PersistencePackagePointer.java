// Stand-in for the host's persistence unit pointer: finds a unit again by its facet and name (equal pointers name the
// same unit of the same facet).
package com.intellij.persistence.model;

import com.intellij.persistence.facet.PersistenceFacet;

import java.util.Objects;

public class PersistencePackagePointer {
  private final PersistenceFacet facet;
  private final String unitName;

  public PersistencePackagePointer(PersistenceFacet facet, String unitName) {
    this.facet = facet;
    this.unitName = unitName;
  }

  /** The facet, or null when its module is gone. */
  public PersistenceFacet getPersistenceFacet() {
    return facet == null || facet.getModule().isDisposed() ? null : facet;
  }

  /** The unit of that name in the facet, or null when it is gone. */
  public PersistencePackage findElement() {
    PersistenceFacet f = getPersistenceFacet();
    if (f == null) return null;
    for (PersistencePackage unit : f.getPersistenceUnits()) {
      if (Objects.equals(unit.getName().getValue(), unitName)) return unit;
    }
    return null;
  }

  public String getUnitName() {
    return unitName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PersistencePackagePointer p && p.facet == facet && Objects.equals(p.unitName, unitName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(System.identityHashCode(facet), unitName);
  }

  @Override
  public String toString() {
    return "PersistencePackagePointer(" + unitName + ")";
  }
}
