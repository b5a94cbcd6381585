// Stand-in for the host's icon manager: icons loaded from the class path; SVG art (or a missing file) gives a blank
// 16x16 placeholder, as there is no SVG renderer.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManager {
  private static final IconManager INSTANCE = new IconManager();

  /** Turns icon loading on; here icons are always loaded, so nothing is to be done. */
  public static void activate(Object activationLoader) {
  }

  public static IconManager getInstance() {
    return INSTANCE;
  }

  /** The icon with both the classic and the new-UI path: the classic one is loaded here. */
  public Icon loadRasterizedIcon(String path, String expUIPath, ClassLoader classLoader, int cacheKey, int flags) {
    return loadRasterizedIcon(path, classLoader, cacheKey, flags);
  }

  public Icon loadRasterizedIcon(String path, ClassLoader classLoader, int cacheKey, int flags) {
    URL url = classLoader.getResource(path.startsWith("/") ? path.substring(1) : path);
    if (url != null && !path.endsWith(".svg")) {
      try (InputStream in = url.openStream()) {
        BufferedImage image = ImageIO.read(in);
        if (image != null) return new ImageIcon(image);
      }
      catch (IOException ignored) {
      }
    }
    return new BlankIcon(path);
  }

  /** The platform's icon of the id: a blank placeholder here. */
  public Icon getPlatformIcon(PlatformIcons id) {
    return new BlankIcon("platform/" + id.name());
  }

  /** The same for an icon with a second path for the new look (the first path is used). */
  /** A blank placeholder icon in place of art that cannot be shown. */
  public static final class BlankIcon implements Icon {
    private final String path;

    public BlankIcon(String path) {
      this.path = path;
    }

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
      return "BlankIcon(" + path + ")";
    }
  }
}
