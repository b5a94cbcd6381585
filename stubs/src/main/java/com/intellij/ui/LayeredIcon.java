// Stand-in for the host's layered icon: icons painted over each other at their offsets.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LayeredIcon implements Icon {
  private final Icon[] layers;
  private final int[] xs;
  private final int[] ys;

  public LayeredIcon(int layerCount) {
    layers = new Icon[layerCount];
    xs = new int[layerCount];
    ys = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer) {
    setIcon(icon, layer, 0, 0);
  }

  /** Places the layer at the given SwingConstants position (0 = centre, 1..8 = compass points) over the first layer. */
  public void setIcon(Icon icon, int layer, int constraint) {
    Icon base = layers[0] != null ? layers[0] : icon;
    int dx = base.getIconWidth() - icon.getIconWidth();
    int dy = base.getIconHeight() - icon.getIconHeight();
    int x = switch (constraint) { case 2, 3, 4 -> dx; case 6, 7, 8 -> 0; default -> dx / 2; };
    int y = switch (constraint) { case 1, 2, 8 -> 0; case 4, 5, 6 -> dy; default -> dy / 2; };
    setIcon(icon, layer, x, y);
  }

  public void setIcon(Icon icon, int layer, int x, int y) {
    layers[layer] = icon;
    xs[layer] = x;
    ys[layer] = y;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] != null) layers[i].paintIcon(c, g, x + xs[i], y + ys[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] != null) width = Math.max(width, xs[i] + layers[i].getIconWidth());
    }
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] != null) height = Math.max(height, ys[i] + layers[i].getIconHeight());
    }
    return height;
  }
}
