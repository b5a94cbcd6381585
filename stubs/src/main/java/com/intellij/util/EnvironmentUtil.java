// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util;

public class EnvironmentUtil {

  public static Object getValue(String p0) {
      return null;
    }
}
