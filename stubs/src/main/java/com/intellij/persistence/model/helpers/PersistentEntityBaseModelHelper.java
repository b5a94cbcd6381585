// Stand-in for the host's entity model helper: attributes plus the named and native queries declared on the entity.
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceQuery;

import java.util.ArrayList;
import java.util.List;

public class PersistentEntityBaseModelHelper extends PersistentObjectModelHelper {
  private final List<PersistenceQuery> namedQueries = new ArrayList<>();
  private final List<PersistenceQuery> namedNativeQueries = new ArrayList<>();

  public List<PersistenceQuery> getNamedQueries() {
    return namedQueries;
  }

  public List<PersistenceQuery> getNamedNativeQueries() {
    return namedNativeQueries;
  }
}
