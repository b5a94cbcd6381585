// Stand-in for the licensing client's configuration entries: no entry is configured here, so its value is null.
package com.intellij.ide.config;

public final class ConfigEntries {
  private static final ConfigEntries CURRENT = new ConfigEntries();

  public static ConfigEntries current() {
    return CURRENT;
  }

  public Object getValue() {
    return null;
  }
}
