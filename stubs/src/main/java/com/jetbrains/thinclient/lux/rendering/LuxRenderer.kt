// Stand-in for the thin client's remote-UI renderer (the renderer is not rebuilt): it keeps the host's last painting
// commands in a bitmap of the panel's size and draws that bitmap.
package com.jetbrains.thinclient.lux.rendering

import com.jetbrains.rd.ide.model.LxGraphics
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.util.concurrent.CopyOnWriteArrayList

interface LuxRendererListener {
  fun rendered(renderer: LuxRenderer) {}
}

class LuxRenderer(lifetime: Lifetime, private val panel: LuxFrontendPanel, graphics: LxGraphics) {
  val listeners: MutableList<LuxRendererListener> = CopyOnWriteArrayList()
  private var bitmap: BufferedImage? = null

  init {
    graphics.commands.advise(lifetime) { updateRenderer() }
  }

  /** Makes a bitmap of the panel's current size. */
  fun updateRenderer() {
    val width = maxOf(1, panel.width)
    val height = maxOf(1, panel.height)
    if (bitmap?.width != width || bitmap?.height != height) bitmap = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    listeners.forEach { it.rendered(this) }
  }

  fun draw(g: Graphics2D) {
    bitmap?.let { g.drawImage(it, 0, 0, null) }
  }

  fun getBitmapSizeInBytes(): Long = bitmap?.let { it.width.toLong() * it.height * 4 } ?: 0
}
