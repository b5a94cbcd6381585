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

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else javax.swing.SwingUtilities.invokeLater(runnable);
  }

  public static void setCursor(java.awt.Component component, java.awt.Cursor cursor) {
    component.setCursor(cursor);
  }

  /** The font, falling back to the logical Dialog font for characters it cannot show. */
  public static java.awt.Font getFontWithFallback(java.awt.Font font) {
    return font.canDisplay('\u4e00') ? font : new java.awt.Font(java.awt.Font.DIALOG, font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
  }

  public static boolean isUnderDarcula() {
    return false;
  }
}
