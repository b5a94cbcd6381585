// Stand-in for the host's image helpers: an image for a graphics configuration (a plain one without a screen).
package com.intellij.util.ui

import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage

object ImageUtil {
  @JvmStatic
  fun createImage(gc: GraphicsConfiguration?, width: Int, height: Int, type: Int): BufferedImage =
    gc?.createCompatibleImage(width, height) as? BufferedImage ?: BufferedImage(width, height, type)
}
