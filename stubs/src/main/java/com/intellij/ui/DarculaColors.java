// Stand-in for the host's dark-theme colours.
package com.intellij.ui;

import java.awt.Color;

public final class DarculaColors {
  public static final Color RED = new Color(0xBC3F3C);

  private DarculaColors() {
  }
}
