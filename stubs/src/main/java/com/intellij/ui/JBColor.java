// Stand-in for the host's theme-aware colour: the light variant (no dark theme here).
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor PINK = new JBColor(Color.PINK, new Color(0x8B3A62));
  public static final JBColor gray = new JBColor(Color.GRAY, Color.GRAY);
  public static final JBColor PanelBackground = new JBColor(new Color(0xF2F2F2), new Color(0x3C3F41));

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
  }

  public static JBColor foreground() {
    return new JBColor(Color.BLACK, new Color(0xBBBBBB));
  }

  public static Color background() {
    return Color.WHITE;
  }

  public static JBColor namedColor(String name, JBColor defaultColor) {
    return defaultColor;
  }
}
