// Stand-in for the remote-UI graphics configuration: a client's screen area and scale, as a graphics configuration.
package com.jetbrains.rdserver.lux.awt.graphics

import java.awt.GraphicsConfiguration
import java.awt.GraphicsDevice
import java.awt.Rectangle
import java.awt.geom.AffineTransform
import java.awt.image.ColorModel

class LuxGraphicsConfiguration(private val area: Rectangle, val scaleX: Double, val scaleY: Double) : GraphicsConfiguration() {
  override fun getDevice(): GraphicsDevice = throw UnsupportedOperationException("A client's screen has no local device")
  override fun getColorModel(): ColorModel = ColorModel.getRGBdefault()
  override fun getColorModel(transparency: Int): ColorModel = ColorModel.getRGBdefault()
  override fun getDefaultTransform(): AffineTransform = AffineTransform.getScaleInstance(scaleX, scaleY)
  override fun getNormalizingTransform(): AffineTransform = AffineTransform()
  override fun getBounds(): Rectangle = Rectangle(area)

  override fun equals(other: Any?) = other is LuxGraphicsConfiguration && other.area == area && other.scaleX == scaleX && other.scaleY == scaleY
  override fun hashCode() = area.hashCode()
}
