// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide;

public class IdeBundle {

  public static String message(String p0, Object[] p1) {
      return null;
    }
}
