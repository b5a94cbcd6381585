// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ui;

public class DarculaColors {

  public static Object RED;
}
