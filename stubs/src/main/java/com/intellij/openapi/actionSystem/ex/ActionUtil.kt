// Stand-in for the host's action helpers: the last update before performing, performing with callbacks, and the look
// of action buttons.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.Color
import java.awt.Graphics
import javax.swing.JComponent

object ActionUtil {
  /** The actions shown inside an item (on its right) in a popup. */
  @JvmField
  val INLINE_ACTIONS: com.intellij.openapi.util.Key<List<AnAction>> = com.intellij.openapi.util.Key.create("INLINE_ACTIONS")

  /** Updates the action for the event; whether it is enabled (there is no dumb mode here). */
  @JvmStatic
  fun lastUpdateAndCheckDumb(action: AnAction, event: AnActionEvent, visibilityMatters: Boolean): Boolean {
    action.update(event)
    return event.presentation.isEnabled && (!visibilityMatters || event.presentation.isVisible)
  }

  @JvmStatic
  fun performDumbAwareWithCallbacks(action: AnAction, event: AnActionEvent, performRunnable: Runnable) = performRunnable.run()
}

open class ActionButtonLook {
  open fun paintBackground(g: Graphics, component: JComponent) {
    if (component.isOpaque) {
      g.color = component.background ?: Color.LIGHT_GRAY
      g.fillRect(0, 0, component.width, component.height)
    }
  }

  open fun updateUI() {}

  companion object {
    @JvmField
    val SYSTEM_LOOK: ActionButtonLook = ActionButtonLook()
  }
}
