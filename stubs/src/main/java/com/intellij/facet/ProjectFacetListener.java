// Stand-in for the host's project facet listener (extension point com.intellij.projectFacetListener, per facet type):
// told when a facet of its type is added, changed or removed in the project.
package com.intellij.facet;

import com.intellij.openapi.project.Project;

public interface ProjectFacetListener<F extends Facet> {
  default void facetAdded(F facet) {
  }

  default void facetRemoved(F facet, Project project) {
  }

  default void facetConfigurationChanged(F facet) {
  }
}
