// Stand-in for the host's mappings model helper: the entities, embeddables, mapped superclasses, listeners and
// mappings-level queries of one mappings source (plain data lists a test fills).
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;

import java.util.ArrayList;
import java.util.List;

public class PersistenceMappingsModelHelper {
  private final List<PersistentEntity> entities = new ArrayList<>();
  private final List<PersistentEmbeddable> embeddables = new ArrayList<>();
  private final List<PersistentSuperclass> superclasses = new ArrayList<>();
  private final List<PersistenceListener> listeners = new ArrayList<>();
  private final List<PersistenceQuery> namedQueries = new ArrayList<>();
  private final List<PersistenceQuery> namedNativeQueries = new ArrayList<>();

  public List<PersistentEntity> getPersistentEntities() {
    return entities;
  }

  public List<PersistentEmbeddable> getPersistentEmbeddables() {
    return embeddables;
  }

  public List<PersistentSuperclass> getPersistentSuperclasses() {
    return superclasses;
  }

  public List<PersistenceListener> getPersistentListeners() {
    return listeners;
  }

  public List<PersistenceQuery> getNamedQueries() {
    return namedQueries;
  }

  public List<PersistenceQuery> getNamedNativeQueries() {
    return namedNativeQueries;
  }
}
