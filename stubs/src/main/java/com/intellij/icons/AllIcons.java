// Stand-in for the host's icon set: blank placeholder icons (the art is not part of this build).
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class AllIcons {
  private AllIcons() {
  }

  /** A blank 16x16 icon standing for one named icon. */
  public static Icon placeholder(String name) {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }

      @Override
      public String toString() {
        return "Icon(" + name + ")";
      }
    };
  }

  public static final class Nodes {
    public static final Icon MethodReference = placeholder("Nodes.MethodReference");
  }
}
