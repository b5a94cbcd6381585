// Stand-in for the host's Swing helpers: colors, screens, scroll panes, ancestors and UI flags.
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

object AppUIUtil {
  /** The application icon: a blank placeholder of the given size (the art is not here). */
  @JvmStatic
  fun loadApplicationIcon(context: com.intellij.ui.scale.ScaleContext, size: Int): javax.swing.Icon = object : javax.swing.Icon {
    override fun paintIcon(c: Component?, g: java.awt.Graphics?, x: Int, y: Int) {}
    override fun getIconWidth() = size
    override fun getIconHeight() = size
  }

  /** The fractional-metrics hint of UI text. */
  @JvmStatic
  val adjustedFractionalMetricsValue: Any get() = RenderingHints.VALUE_FRACTIONALMETRICS_OFF

  /** The application's icon at the size: blank, as no art is here. */
  @JvmStatic
  fun loadApplicationIcon(context: Any?, size: Int): javax.swing.Icon =
    javax.swing.ImageIcon(java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB))
}

object ComponentUtil {
  @JvmStatic
  fun <T> getParentOfType(type: Class<out T>, component: Component?): T? =
    generateSequence(component) { it.parent }.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
}

object ExperimentalUI {
  @Volatile
  private var stored: Boolean = System.getProperty("ide.experimental.ui", "true").toBoolean()

  /** The new UI (system property ide.experimental.ui, on by default), unless a remote session overrides it. */
  @JvmStatic
  fun isNewUI(): Boolean = NewUiValue.sessionOverride ?: stored

  @JvmStatic
  fun setNewUI(value: Boolean) {
    stored = value
  }
}

/** A color with a dark-theme variant; the light one is used here. */
open class JBColor(regular: Color, val dark: Color = regular) : Color(regular.rgb, true) {
  companion object {
    @JvmField
    val PINK: JBColor = JBColor(Color.PINK, Color(0x8B3A62))

    @JvmField
    val gray: JBColor = JBColor(Color.GRAY)

    @JvmStatic
    fun background(): Color = UIManager.getColor("Panel.background") ?: Color.WHITE

    @JvmField
    val PanelBackground: Color = JBColor(UIManager.getColor("Panel.background") ?: Color(0xF2F2F2))

    /** The theme's color of [name], else [default]. */
    @JvmStatic
    fun namedColor(name: String, default: Color): JBColor = JBColor(UIManager.getColor(name) ?: default)

    @JvmStatic
    fun foreground(): JBColor = JBColor(UIManager.getColor("Label.foreground") ?: Color.BLACK)

    @JvmStatic
    fun background(): JBColor = JBColor(UIManager.getColor("Panel.background") ?: Color.WHITE)

    @JvmField
    val PINK: JBColor = JBColor(Color.PINK, Color(0x8B3A62))

    @JvmField
    val gray: JBColor = JBColor(Color.GRAY)
  }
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
