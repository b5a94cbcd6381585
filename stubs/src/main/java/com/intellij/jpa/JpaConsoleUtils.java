// Stand-in for the host's JPA console helpers. The host asks the user to assign a data source when the unit has none;
// there is no dialog here, so a unit without one gives no target.
package com.intellij.jpa;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.jpa.engine.JpaConsoleRunContext;
import com.intellij.persistence.model.PersistencePackagePointer;

public final class JpaConsoleUtils {
  private JpaConsoleUtils() {
  }

  public static ConsoleTarget suggestAssignDatasourceIfNeeded(PersistencePackagePointer unit) {
    LocalDataSource dataSource = JpaConsoleRunContext.getDataSource(unit);
    return dataSource == null ? null : new ConsoleTarget(unit, dataSource);
  }
}
