// Stand-in for the host's JPA console target: the persistence unit a console runs against and its data source.
package com.intellij.jpa;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.persistence.model.PersistencePackagePointer;

public class ConsoleTarget {
  private final PersistencePackagePointer unit;
  private final LocalDataSource dataSource;

  public ConsoleTarget(PersistencePackagePointer unit, LocalDataSource dataSource) {
    this.unit = unit;
    this.dataSource = dataSource;
  }

  public PersistencePackagePointer getPersistencePackage() {
    return unit;
  }

  public LocalDataSource getDataSource() {
    return dataSource;
  }
}
