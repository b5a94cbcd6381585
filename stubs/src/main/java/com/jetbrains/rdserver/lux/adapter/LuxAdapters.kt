// Stand-in for the remote-UI adapters of the backend: the graphics a bound window paints into (a back buffer whose
// flushes are counted as the draw operations sent), the panel, frame and dialog adapters, and the focus listeners that
// report where input goes.
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Frame
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.awt.image.BufferedImage
import java.beans.PropertyChangeListener
import java.util.function.Consumer

class LuxGraphicsAdapter(val connection: LuxHostConnection, private val adapter: LuxComponentAdapter, private val model: LxPanel) {
  var backBuffer: BufferedImage = newBuffer(); private set
  private var color: Color = Color.BLACK
  private var background: Color = Color.WHITE
  private var font: Font? = null
  private var operations = 0

  private fun newBuffer() = BufferedImage(maxOf(1, adapter.window.width), maxOf(1, adapter.window.height), BufferedImage.TYPE_INT_ARGB)

  fun createGraphics(): Graphics2D = backBuffer.createGraphics().also { g ->
    g.color = color
    g.background = background
    font?.let { g.font = it }
  }

  fun getFontMetrics(font: Font): FontMetrics = backBuffer.createGraphics().getFontMetrics(font)
  fun setColor(c: Color) { color = c }
  fun setBackground(c: Color) { background = c }
  fun setFont(f: Font) { font = f }

  fun setGraphicsConfiguration(gc: GraphicsConfiguration) {
    backBuffer = newBuffer()
  }

  /** Sends what was painted since the last flush (one draw operation here). */
  fun flush() {
    operations++
  }

  fun drawOperationsCollected(): Int = operations
  fun clear() { operations = 0 }
  fun dispose() { clear() }
}

class LuxPanelAdapter(lifetime: Lifetime, model: LxPanel, window: Window) : LuxComponentAdapter(lifetime, model, window)

class LuxFrameAdapter(lifetime: Lifetime, model: LxPanel, window: Frame) : LuxComponentAdapter(lifetime, model, window)

class LuxDialogAdapter(lifetime: Lifetime, model: LxPanel, val dialog: Dialog) : LuxComponentAdapter(lifetime, model, dialog) {
  val isModal: Boolean get() = dialog.isModal
}

/** Where input goes in each adapter's window: the focused component. */
val inputLocations: MutableMap<LuxComponentAdapter, Component> = java.util.Collections.synchronizedMap(java.util.WeakHashMap())

/** Records where input goes in the adapter's window (nothing when the focus leaves it). */
fun inputLocationListener(adapter: LuxComponentAdapter): Consumer<Component?> = Consumer { component ->
  if (component == null) inputLocations.remove(adapter) else inputLocations[adapter] = component
}

fun kfmListener(kfm: KeyboardFocusManager, window: Window, callback: Consumer<Component?>): PropertyChangeListener =
  PropertyChangeListener { event ->
    if (event.propertyName == "focusOwner") {
      val owner = event.newValue as? Component
      callback.accept(owner?.takeIf { javax.swing.SwingUtilities.getWindowAncestor(it) == window })
    }
  }
