// Stand-in for the host's UI helpers: list colours from the Swing look and feel; no dark theme here.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

public class UIUtil {
  public static Color getListForeground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
    return color != null ? color : Color.BLACK;
  }

  public static Color getListBackground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionBackground" : "List.background");
    return color != null ? color : Color.WHITE;
  }

  public static Color getListBackground() {
    return getListBackground(false, false);
  }

  public static boolean isUnderDarcula() {
    return false;
  }
}
