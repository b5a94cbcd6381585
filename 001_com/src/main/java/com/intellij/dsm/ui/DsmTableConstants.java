package com.intellij.dsm.ui;

import java.awt.Color;

final class DsmTableConstants {
  /** Lines between header cells and matrix cells. */
  static final Color COLOR_GRID_COLOR = new Color(0xB0B0B0);

  private DsmTableConstants() {
  }
}
