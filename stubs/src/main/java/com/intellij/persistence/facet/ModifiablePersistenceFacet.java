// Stand-in for the host's modifiable persistence facet: a persistence facet with a container of descriptor files.
package com.intellij.persistence.facet;

import com.intellij.openapi.util.ModificationTracker;

public interface ModifiablePersistenceFacet extends PersistenceFacet {
  /** The descriptor files' container; its count grows when a descriptor is added, removed or changed. */
  ModificationTracker getDescriptorsContainer();
}
