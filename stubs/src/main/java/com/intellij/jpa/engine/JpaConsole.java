// Stand-in for the host's JPA console: a query console bound to one persistence unit. The host runs the queries in a
// separate JVM; here the console records what it was given to run.
package com.intellij.jpa.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.ScriptModel;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.ArrayList;
import java.util.List;

public abstract class JpaConsole {
  private final PersistencePackagePointer target;
  private final ConsoleRunConfiguration configuration;
  private final String query;
  private final List<String> executed = new ArrayList<>();
  private boolean shown;

  protected JpaConsole(PersistencePackagePointer target, ConsoleRunConfiguration configuration, String query) {
    this.target = target;
    this.configuration = configuration;
    this.query = query;
  }

  public PersistencePackagePointer getTarget() {
    return target;
  }

  public ConsoleRunConfiguration getRunConfiguration() {
    return configuration;
  }

  /** The console's initial query text. */
  public String getQuery() {
    return query;
  }

  public String getTitle() {
    return String.valueOf(target.getUnitName());
  }

  public boolean isShown() {
    return shown;
  }

  public void showConsole(boolean requestFocus) {
    shown = true;
  }

  /** Queries may run once the console's unit can still be found. */
  public boolean beforeExecuteQueries(ScriptModel model) {
    return target.findElement() != null;
  }

  public void executeQueries(ScriptModel model) {
    for (ScriptModel.Statement statement : model.statements()) executed.add(statement.text());
  }

  /** The statements run so far, in order. */
  public List<String> getExecutedQueries() {
    return new ArrayList<>(executed);
  }
}
