// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {

  public static Object getInstance() {
      return null;
    }
}
