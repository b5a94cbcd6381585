// Stand-in for the host's local data source: name, JDBC URL, driver class, user and the driver's jars (plain data).
package com.intellij.database.dataSource;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource {
  private final String name;
  private final String url;
  private final String driverClass;
  private final String username;
  private final List<String> classpath = new ArrayList<>();

  public LocalDataSource(String name, String url, String driverClass, String username) {
    this.name = name;
    this.url = url;
    this.driverClass = driverClass;
    this.username = username;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getDriverClass() {
    return driverClass;
  }

  public String getUsername() {
    return username;
  }

  /** The driver jars. */
  public List<String> getClasspath() {
    return classpath;
  }
}
