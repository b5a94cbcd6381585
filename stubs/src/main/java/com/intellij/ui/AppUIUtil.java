// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ui;

import javax.swing.Icon;

public class AppUIUtil {

  public static Icon loadApplicationIcon(Object p0, int p1) {
      return null;
    }
}
