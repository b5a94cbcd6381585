// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ui.scale;

import javax.swing.Icon;

public class ScaleContext {

  public static Icon create() {
      return null;
    }
}
