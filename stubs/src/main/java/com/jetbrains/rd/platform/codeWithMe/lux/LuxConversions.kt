// Stand-in for the remote-dev platform's remote-UI conversions between AWT values and protocol values.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.rd.ide.model.LxCursor
import com.jetbrains.rd.ide.model.LxPoint
import com.jetbrains.rd.ide.model.LxRectangle
import com.jetbrains.rd.ide.model.LxSize
import com.jetbrains.rd.ide.model.LxTextAntiAliasing
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.RenderingHints

fun LxSize.fromLx(): Dimension = Dimension(width, height)
fun Dimension.toLx(): LxSize = LxSize(width, height)
fun LxPoint.fromLx(): Point = Point(x, y)
fun Point.toLx(): LxPoint = LxPoint(x, y)
fun LxRectangle.fromLx(): Rectangle = Rectangle(x, y, width, height)
fun Rectangle.toLx(): LxRectangle = LxRectangle(x, y, width, height)
fun LxCursor.fromLx(): Cursor = Cursor.getPredefinedCursor(type)
fun Cursor.toLx(): LxCursor = LxCursor(type)

private val antiAliasingHints = mapOf(
  RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT to LxTextAntiAliasing.Default,
  RenderingHints.VALUE_TEXT_ANTIALIAS_OFF to LxTextAntiAliasing.Off,
  RenderingHints.VALUE_TEXT_ANTIALIAS_ON to LxTextAntiAliasing.On,
  RenderingHints.VALUE_TEXT_ANTIALIAS_GASP to LxTextAntiAliasing.Gasp,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB to LxTextAntiAliasing.LcdHrgb,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR to LxTextAntiAliasing.LcdHbgr,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB to LxTextAntiAliasing.LcdVrgb,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR to LxTextAntiAliasing.LcdVbgr,
)

fun textAntiAliasingHintToLx(hint: Any?): LxTextAntiAliasing = antiAliasingHints[hint] ?: LxTextAntiAliasing.Default

fun LxTextAntiAliasing.toAwtHint(): Any = antiAliasingHints.entries.first { it.value == this }.key

fun fractionalMetricsEnabled(hint: Any?): Boolean = hint == RenderingHints.VALUE_FRACTIONALMETRICS_ON

fun Boolean.fractionalMetricsAwtHint(): Any =
  if (this) RenderingHints.VALUE_FRACTIONALMETRICS_ON else RenderingHints.VALUE_FRACTIONALMETRICS_OFF
