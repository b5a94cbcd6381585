// Stand-in for the host's UI scaling and theme helpers (scale 1 here), borders, panels, and Swing-thread helpers.
package com.intellij.util.ui

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

object JBUI {
  @JvmStatic
  fun size(width: Int, height: Int): Dimension = Dimension(width, height)

  object Borders {
    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun emptyTop(top: Int): Border = EmptyBorder(top, 0, 0, 0)
  }

  /** A scaled value. */
  class JBValue(val float: Float) {
    fun get(): Int = Math.round(float)
  }

  object CurrentTheme {
    object MainToolbar {
      object Dropdown {
        @JvmStatic
        fun borderInsets(): Insets = Insets(3, 8, 3, 8)
      }

      object Button {
        @JvmStatic
        fun hoverArc(): JBValue = JBValue(8f)
      }
    }
  }
}

object UIUtil {
  @JvmStatic
  fun invokeLaterIfNeeded(runnable: () -> Unit) {
    if (SwingUtilities.isEventDispatchThread()) runnable() else SwingUtilities.invokeLater(runnable)
  }

  @JvmStatic
  fun setCursor(component: Component, cursor: Cursor?) {
    component.cursor = cursor
  }

  /** The font, falling back to the logical Dialog font for characters it cannot show. */
  @JvmStatic
  fun getFontWithFallback(font: Font): Font =
    if (font.canDisplay('\u4e00')) font else Font(Font.DIALOG, font.style, font.size).deriveFont(font.size2D)
}
