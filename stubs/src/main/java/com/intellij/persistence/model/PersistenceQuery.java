// Stand-in for the host's named (or native) query: a name and the query text (plain data).
package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

public class PersistenceQuery {
  private final String name;
  private final String query;

  public PersistenceQuery(String name, String query) {
    this.name = name;
    this.query = query;
  }

  public GenericValue<String> getName() {
    return ReadOnlyGenericValue.getInstance(name);
  }

  public GenericValue<String> getQuery() {
    return ReadOnlyGenericValue.getInstance(query);
  }

  @Override
  public String toString() {
    return "PersistenceQuery(" + name + ")";
  }
}
