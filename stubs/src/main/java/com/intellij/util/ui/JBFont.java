// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.ui;

import java.awt.Font;

public class JBFont {

  public static Font h1() {
      return null;
    }

  public static Object regular() {
      return null;
    }
}
