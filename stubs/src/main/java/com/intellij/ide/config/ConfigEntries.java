// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.config;

public class ConfigEntries {

  public static Object current() {
      return null;
    }
}
