// Stand-in for the host's scaled fonts: the look and feel's label font, and a larger bold one for headings.
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.UIManager;

public class JBFont {
  public static Font regular() {
    Font font = UIManager.getFont("Label.font");
    return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 13);
  }

  public static Font h1() {
    return regular().deriveFont(Font.BOLD, regular().getSize2D() * 1.6f);
  }
}
