package com.intellij.cwm.plugin.q

import com.intellij.openapi.diagnostic.logger

/** Records the remote-collaboration actions that were performed. */
class ActionTracker {
  private val tracked = java.util.concurrent.CopyOnWriteArrayList<Any?>()

  fun trackAction(action: Any?) {
    tracked += action
    logger<ActionTracker>().debug("action tracked: $action (${tracked.size} in all)")
  }

  companion object {
    @JvmStatic
    val instance: ActionTracker = ActionTracker()
  }
}
