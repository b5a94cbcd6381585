// Stand-in for the host's Hibernate console engine: a JPA console for a Hibernate unit; consoles that have been shown
// stay active for their project. (The host runs them in a separate JVM; see JpaConsole.)
package com.intellij.hibernate.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.engine.JpaConsole;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HibernateConsole extends JpaConsole {
  private static final List<HibernateConsole> ACTIVE = new CopyOnWriteArrayList<>();

  protected HibernateConsole(PersistencePackagePointer target, ConsoleRunConfiguration configuration, String query) {
    super(target, configuration, query);
  }

  /** The shown consoles whose unit belongs to the project. */
  public static List<HibernateConsole> getActiveConsoles(Project project) {
    List<HibernateConsole> result = new ArrayList<>();
    for (HibernateConsole console : ACTIVE) {
      PersistenceFacet facet = console.getTarget().getPersistenceFacet();
      if (facet != null && facet.getModule().getProject() == project) result.add(console);
    }
    return result;
  }

  public static Builder newConsole(PersistencePackagePointer target) {
    return new Builder(target);
  }

  @Override
  public void showConsole(boolean requestFocus) {
    super.showConsole(requestFocus);
    if (!ACTIVE.contains(this)) ACTIVE.add(this);
  }

  /** Closes the console: it is no longer active. */
  public void close() {
    ACTIVE.remove(this);
  }

  public static final class Builder {
    private final PersistencePackagePointer target;
    private ConsoleRunConfiguration configuration;
    private String query;

    private Builder(PersistencePackagePointer target) {
      this.target = target;
    }

    public Builder withRunConfiguration(ConsoleRunConfiguration configuration) {
      this.configuration = configuration;
      return this;
    }

    public Builder withQuery(String query) {
      this.query = query;
      return this;
    }

    public JpaConsole build() {
      return new HibernateConsole(target, configuration, query);
    }
  }
}
