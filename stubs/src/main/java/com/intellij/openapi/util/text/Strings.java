// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.util.text;

public class Strings {

  public static String toLowerCase(String p0) {
      return null;
    }
}
