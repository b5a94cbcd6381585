// Stand-in for the host's persistence class roles: what a class is in a persistence unit.
package com.intellij.persistence.roles;

public enum PersistenceClassRoleEnum {
  ENTITY, EMBEDDABLE, MAPPED_SUPERCLASS, ENTITY_LISTENER
}
