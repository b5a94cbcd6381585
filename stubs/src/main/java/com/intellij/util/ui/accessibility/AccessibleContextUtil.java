// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.ui.accessibility;

public class AccessibleContextUtil {

  public static String combineAccessibleStrings(String p0, String p1, String p2) {
      return null;
    }
}
