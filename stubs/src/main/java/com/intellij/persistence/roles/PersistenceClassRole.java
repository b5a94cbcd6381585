// Stand-in for the host's persistence class role: a class's role in one unit of one facet.
package com.intellij.persistence.roles;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;

public interface PersistenceClassRole {
  PersistenceClassRoleEnum getType();

  /** The entity, embeddable or mapped superclass; null for an entity listener. */
  PersistentObject getPersistentObject();

  PersistenceFacet getFacet();

  PersistencePackage getPersistenceUnit();
}
