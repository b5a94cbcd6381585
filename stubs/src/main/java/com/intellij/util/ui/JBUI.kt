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
  object Panels {
    /** A panel that shows one component filling it. */
    @JvmStatic
    fun simplePanel(component: java.awt.Component): javax.swing.JPanel = javax.swing.JPanel(java.awt.BorderLayout()).apply { add(component) }
  }

  @JvmStatic
  fun size(width: Int, height: Int): Dimension = Dimension(width, height)

  @JvmStatic
  fun scale(size: Int): Int = size

  @JvmStatic
  fun insets(top: Int, left: Int, bottom: Int, right: Int): JBInsets = JBInsets(top, left, bottom, right)

  @JvmStatic
  fun insets(topBottom: Int, leftRight: Int): JBInsets = JBInsets(topBottom, leftRight, topBottom, leftRight)

  @JvmStatic
  fun insetsTop(top: Int): JBInsets = JBInsets(top, 0, 0, 0)

  @JvmStatic
  fun insetsBottom(bottom: Int): JBInsets = JBInsets(0, 0, bottom, 0)

  @JvmStatic
  fun emptyInsets(): JBInsets = JBInsets(0, 0, 0, 0)

  object Borders {
    @JvmStatic
    fun empty(): Border = EmptyBorder(0, 0, 0, 0)

    @JvmStatic
    fun empty(all: Int): Border = EmptyBorder(all, all, all, all)

    @JvmStatic
    fun empty(topBottom: Int, leftRight: Int): Border = EmptyBorder(topBottom, leftRight, topBottom, leftRight)

    @JvmStatic
    fun empty(insets: Insets): Border = EmptyBorder(insets.top, insets.left, insets.bottom, insets.right)

    @JvmStatic
    fun emptyRight(right: Int): Border = EmptyBorder(0, 0, 0, right)

    @JvmStatic
    fun customLine(color: java.awt.Color): Border = javax.swing.BorderFactory.createLineBorder(color)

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
    object StatusBar {
      object Widget {
        @JvmStatic
        fun borderName(): String = "StatusBar.Widget.border"

        @JvmStatic
        fun iconBorderName(): String = "StatusBar.Widget.iconBorder"
      }
    }

    object Popup {
      object Selection {
        @JvmField
        val ARC: java.util.function.Supplier<Int> = java.util.function.Supplier { 8 }

        @JvmField
        val LEFT_RIGHT_INSET: java.util.function.Supplier<Int> = java.util.function.Supplier { 12 }
      }
    }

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
  /** The index of the mnemonic marker ('&' or the mnemonic character after it) in a text, or -1. */
  @JvmStatic
  fun getDisplayMnemonicIndex(text: String): Int {
    val index = text.indexOf('&')
    return if (index >= 0 && index < text.length - 1 && text[index + 1] != '&') index else -1
  }

  /** The text without its mnemonic marker. */
  @JvmStatic
  fun removeMnemonic(text: String): String {
    val index = getDisplayMnemonicIndex(text)
    return if (index < 0) text else text.removeRange(index, index + 1)
  }

  /** Marks a component as having the user's focus (a client property read by painting). */
  @JvmStatic
  fun markAsFocused(component: javax.swing.JComponent?, focused: Boolean) {
    component?.putClientProperty("JComponent.focused", focused)
  }

  /** The component a parentless window stands for in the UI tree (kept as the window's client property). */
  @JvmStatic
  fun setFosterParent(window: java.awt.Window, parent: java.awt.Component?) {
    (window as? javax.swing.RootPaneContainer)?.rootPane?.putClientProperty("foster.parent", parent)
  }

  @JvmStatic
  fun getListForeground(selected: Boolean, focused: Boolean): java.awt.Color =
    javax.swing.UIManager.getColor(if (selected) "List.selectionForeground" else "List.foreground") ?: java.awt.Color.BLACK

  @JvmStatic
  fun getListBackground(selected: Boolean, focused: Boolean): java.awt.Color =
    javax.swing.UIManager.getColor(if (selected) "List.selectionBackground" else "List.background") ?: java.awt.Color.WHITE

  @JvmStatic
  fun getListBackground(): java.awt.Color = getListBackground(false, false)

  @JvmStatic
  fun isUnderDarcula(): Boolean = false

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
