// Stand-in for the host's action group: an ordered list of actions (a toolbar, a menu).
package com.intellij.openapi.actionSystem

open class DefaultActionGroup(vararg actions: AnAction) {
  private val actions = actions.toMutableList()

  fun add(action: AnAction) {
    actions += action
  }

  fun getChildActionsOrStubs(): Array<AnAction> = actions.toTypedArray()
}
