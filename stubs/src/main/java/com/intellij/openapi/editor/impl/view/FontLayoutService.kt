// Stand-in for the host's font layout service: character widths and font metrics of the editor (through AWT);
// replaceable as a whole (the remote-UI host installs its own).
package com.intellij.openapi.editor.impl.view

import java.awt.Font
import java.awt.FontMetrics
import java.awt.image.BufferedImage

abstract class FontLayoutService {
  abstract fun charWidth2D(fontMetrics: FontMetrics, codePoint: Int): Float
  abstract fun getHeight(fontMetrics: FontMetrics): Int
  abstract fun getAscent(fontMetrics: FontMetrics): Int
  abstract fun getDescent(fontMetrics: FontMetrics): Int

  private class Default : FontLayoutService() {
    override fun charWidth2D(fontMetrics: FontMetrics, codePoint: Int): Float = fontMetrics.charWidth(codePoint).toFloat()
    override fun getHeight(fontMetrics: FontMetrics): Int = fontMetrics.height
    override fun getAscent(fontMetrics: FontMetrics): Int = fontMetrics.ascent
    override fun getDescent(fontMetrics: FontMetrics): Int = fontMetrics.descent
  }

  companion object {
    @Volatile private var instance: FontLayoutService = Default()

    @JvmStatic
    fun getInstance(): FontLayoutService = instance

    @JvmStatic
    fun setInstance(service: FontLayoutService?) {
      instance = service ?: Default()
    }

    internal fun metrics(font: Font): FontMetrics = BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font)
  }
}
