// Stand-in for the runtime's extra API: font metrics of a font in a render context, measured through AWT.
package com.jetbrains

import java.awt.Font
import java.awt.font.FontRenderContext

interface FontMetricsAccessor {
  fun getMetrics(font: Font, context: FontRenderContext): java.awt.FontMetrics
  fun codePointWidth(metrics: java.awt.FontMetrics, codePoint: Int): Float
}

object JBR {
  private val accessor = object : FontMetricsAccessor {
    override fun getMetrics(font: Font, context: FontRenderContext): java.awt.FontMetrics {
      val image = java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB)
      val g = image.createGraphics()
      g.transform = context.transform
      g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, context.antiAliasingHint)
      g.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, context.fractionalMetricsHint)
      return g.getFontMetrics(font).also { g.dispose() }
    }

    override fun codePointWidth(metrics: java.awt.FontMetrics, codePoint: Int): Float =
      metrics.font.getStringBounds(String(Character.toChars(codePoint)), metrics.fontRenderContext).width.toFloat()
  }

  @JvmStatic
  fun getFontMetricsAccessor(): FontMetricsAccessor = accessor
}
