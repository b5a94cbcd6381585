// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.system;

public class OS {

  public static Object CURRENT;
}
