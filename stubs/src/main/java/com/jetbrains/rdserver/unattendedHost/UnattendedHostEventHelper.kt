// Stand-in for the unattended host's input events: a client's remote-window event turned into the AWT event of the
// window and dispatched there (mouse events at the event's point; key events to the focused component).
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import java.awt.AWTEvent
import java.awt.Component
import java.awt.Window
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

object UnattendedHostEventHelper {
  private val mouseIds = mapOf(
    LxMouseEventType.Pressed to MouseEvent.MOUSE_PRESSED, LxMouseEventType.Released to MouseEvent.MOUSE_RELEASED,
    LxMouseEventType.Moved to MouseEvent.MOUSE_MOVED, LxMouseEventType.Dragged to MouseEvent.MOUSE_DRAGGED,
    LxMouseEventType.Clicked to MouseEvent.MOUSE_CLICKED, LxMouseEventType.Wheel to MouseEvent.MOUSE_WHEEL,
    LxMouseEventType.Entered to MouseEvent.MOUSE_ENTERED, LxMouseEventType.Exited to MouseEvent.MOUSE_EXITED,
  )

  @JvmStatic
  fun convertAndDispatchLxEvent(session: ClientAppSession, event: LxEvent, window: Window, lastMousePressed: MouseEvent?): AWTEvent? {
    val converted: AWTEvent = when (event) {
      is LxMouseEvent -> {
        val target: Component = SwingUtilities.getDeepestComponentAt(window, event.x, event.y) ?: window
        val point = SwingUtilities.convertPoint(window, event.x, event.y, target)
        MouseEvent(target, mouseIds.getValue(event.type), System.currentTimeMillis(), event.modifiers, point.x, point.y,
                   1, false, event.button)
      }
      is LxKeyEvent -> KeyEvent(window.focusOwner ?: window, event.id, System.currentTimeMillis(), event.modifiers, event.keyCode, event.keyChar)
    }
    (converted.source as Component).dispatchEvent(converted)
    return converted
  }
}
