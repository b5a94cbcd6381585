// Stand-in for the host's remote-UI toolkit: the graphics configuration of a screen area (the local screens' here),
// focus delivery to a lightweight component, and the component under the mouse.
package com.intellij.platform.impl.toolkit

import java.awt.Component
import java.awt.GraphicsConfiguration
import java.awt.GraphicsEnvironment
import java.awt.MouseInfo
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.FocusEvent
import javax.swing.SwingUtilities

class IdeGraphicsEnvironment private constructor() {
  /** The configuration of the screen that holds most of [bounds]; none without a screen. */
  fun findGraphicsConfigurationFor(bounds: Rectangle): GraphicsConfiguration? {
    if (GraphicsEnvironment.isHeadless()) return null
    return GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { it.defaultConfiguration }
      .maxByOrNull { it.bounds.intersection(bounds).let { r -> if (r.isEmpty) 0 else r.width * r.height } }
  }

  companion object {
    private val instance = IdeGraphicsEnvironment()

    @JvmStatic
    fun getInstance(): IdeGraphicsEnvironment = instance
  }
}

object IdeKeyboardFocusManagerPeer {
  @JvmStatic
  fun deliverFocus(opposite: Component?, lightweightChild: Component, window: Window, temporary: Boolean,
                   focusedWindowChangeAllowed: Boolean, time: Long, cause: FocusEvent.Cause): Boolean =
    lightweightChild.requestFocusInWindow(cause)
}

object IdeMouseInfoPeer {
  /** The deepest component under the mouse pointer, if it is over a window of this process. */
  @JvmStatic
  val componentUnderCursor: Component?
    get() {
      if (GraphicsEnvironment.isHeadless()) return null
      val location = MouseInfo.getPointerInfo()?.location ?: return null
      val window = Window.getWindows().firstOrNull { it.isShowing && it.bounds.contains(location) } ?: return null
      SwingUtilities.convertPointFromScreen(location, window)
      return SwingUtilities.getDeepestComponentAt(window, location.x, location.y)
    }
}
