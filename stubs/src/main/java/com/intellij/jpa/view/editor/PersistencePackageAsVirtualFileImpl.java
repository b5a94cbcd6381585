// Stand-in for the host's persistence-unit file: a pointer to a unit of a facet, for units that can be found again
// (they have a name).
package com.intellij.jpa.view.editor;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;

public final class PersistencePackageAsVirtualFileImpl {
  private PersistencePackageAsVirtualFileImpl() {
  }

  /** The pointer to the unit, or null when the unit has no name to find it by. */
  public static PersistencePackagePointer findFile(PersistencePackage unit, PersistenceFacet facet) {
    String name = unit.getName().getValue();
    return name == null || name.isEmpty() ? null : new PersistencePackagePointer(facet, name);
  }
}
