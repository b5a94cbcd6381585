// Stand-in for the host's action manager: the actions the descriptors register, by id.
package com.intellij.openapi.actionSystem

abstract class ActionManager {
  abstract fun getAction(actionId: String): AnAction?
  abstract fun getId(action: AnAction): String?

  companion object {
    @JvmStatic
    fun getInstance(): ActionManager = host.Host.actionManager
  }
}
