// Stand-in for the host's persistence facet: a module's persistence units, their merged mappings and the QL language.
package com.intellij.persistence.facet;

import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

public interface PersistenceFacet {
  Module getModule();

  /** The query language of the facet's framework, or null when it has none. */
  Language getQlLanguage();

  /** All units: the explicitly declared ones and the implicit ones. */
  List<PersistencePackage> getPersistenceUnits();

  /** The units declared in descriptors (persistence.xml, cfg.xml). */
  List<PersistencePackage> getExplicitPersistenceUnits();

  /** The unit's mappings from all sources (annotations and XML), merged. */
  PersistenceMappings getEntityMappings(PersistencePackage unit);
}
