// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.ui;

public class UIUtil {

  public static void getListForeground(boolean p0, boolean p1) {
    }

  public static Object getListBackground(boolean p0, boolean p1) {
      return null;
    }

  public static Object getListBackground() {
      return null;
    }

  public static String isUnderDarcula() {
      return null;
    }
}
