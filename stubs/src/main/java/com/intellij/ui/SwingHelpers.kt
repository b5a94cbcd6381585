// Stand-in for the host's Swing helpers: screens, scroll panes, ancestors and UI flags.
package com.intellij.ui

import java.awt.Color
import java.awt.Component
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.RenderingHints
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.UIManager
import javax.swing.event.AncestorEvent
import javax.swing.event.AncestorListener

open class AncestorListenerAdapter : AncestorListener {
  override fun ancestorAdded(event: AncestorEvent?) {}
  override fun ancestorRemoved(event: AncestorEvent?) {}
  override fun ancestorMoved(event: AncestorEvent?) {}
}

object ComponentUtil {
  @JvmStatic
  fun <T> getParentOfType(type: Class<out T>, component: Component?): T? =
    generateSequence(component) { it.parent }.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
}

object ExperimentalUI {
  /** The new UI (system property ide.experimental.ui, on by default). */
  @JvmStatic
  fun isNewUI(): Boolean = System.getProperty("ide.experimental.ui", "true").toBoolean()
}

object ScreenUtil {
  /** Moves and shrinks [bounds] into the screen that holds most of it. */
  @JvmStatic
  fun fitToScreen(bounds: Rectangle) {
    if (GraphicsEnvironment.isHeadless()) return
    val screens = GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { it.defaultConfiguration.bounds }
    val screen = screens.maxByOrNull { it.intersection(bounds).let { i -> if (i.isEmpty) 0 else i.width * i.height } } ?: return
    bounds.width = minOf(bounds.width, screen.width)
    bounds.height = minOf(bounds.height, screen.height)
    bounds.x = bounds.x.coerceIn(screen.x, screen.x + screen.width - bounds.width)
    bounds.y = bounds.y.coerceIn(screen.y, screen.y + screen.height - bounds.height)
  }
}

object ScrollPaneFactory {
  @JvmStatic
  fun createScrollPane(view: Component?, withoutBorder: Boolean): JScrollPane =
    JScrollPane(view).also { if (withoutBorder) it.border = null }
}
