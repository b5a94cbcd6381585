// Stand-in for the host's data-source detector: an extension that finds data-source candidates in a project and hands
// each to a builder. The builder here collects the committed candidates as plain data.
package com.intellij.database.autoconfig;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSourceDetector {
  public static final ExtensionPointName<DataSourceDetector> EP_NAME = new ExtensionPointName<>("com.intellij.database.dataSourceDetector");

  public abstract void collectDataSources(Project project, Builder builder);

  /** One found data source. */
  public record Candidate(String name, String driverClass, String url, String user, String password, String comment, Object origin) {
  }

  /** Fills one candidate at a time; commit() adds it and starts the next one. */
  public static class Builder {
    private final List<Candidate> candidates = new ArrayList<>();
    private String name;
    private String driverClass;
    private String url;
    private String user;
    private String password;
    private String comment;
    private Object origin;

    public Builder withName(String name) {
      this.name = name;
      return this;
    }

    public Builder withDriverClass(String driverClass) {
      this.driverClass = driverClass;
      return this;
    }

    public Builder withUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder withUser(String user) {
      this.user = user;
      return this;
    }

    public Builder withPassword(String password) {
      this.password = password;
      return this;
    }

    public Builder withComment(String comment) {
      this.comment = comment;
      return this;
    }

    /** The element the candidate was read from. */
    public Builder withOrigin(Object origin) {
      this.origin = origin;
      return this;
    }

    public Builder commit() {
      candidates.add(new Candidate(name, driverClass, url, user, password, comment, origin));
      name = driverClass = url = user = password = comment = null;
      origin = null;
      return this;
    }

    public List<Candidate> getCandidates() {
      return new ArrayList<>(candidates);
    }
  }
}
