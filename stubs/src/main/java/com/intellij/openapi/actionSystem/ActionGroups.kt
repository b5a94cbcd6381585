// Stand-in for the host's action groups: a group gives its children; the default group keeps added actions with
// their placement constraints; separators and the empty action.
package com.intellij.openapi.actionSystem

abstract class ActionGroup @JvmOverloads constructor(text: String? = null, val isPopup: Boolean = false) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

enum class Anchor { FIRST, LAST, BEFORE, AFTER }

/** Where an action goes in a group: first, last, or before/after the action with [relativeToActionId]. */
data class Constraints(val anchor: Anchor, val relativeToActionId: String?) {
  companion object {
    @JvmField val FIRST = Constraints(Anchor.FIRST, null)
    @JvmField val LAST = Constraints(Anchor.LAST, null)
  }
}

open class DefaultActionGroup @JvmOverloads constructor(text: String? = null, popup: Boolean = false) : ActionGroup(text, popup) {
  private val children = ArrayList<Pair<AnAction, Constraints>>()

  @JvmOverloads
  fun add(action: AnAction, constraints: Constraints = Constraints.LAST) {
    synchronized(children) {
      children += action to constraints
    }
  }

  fun addAll(vararg actions: AnAction) = actions.forEach { add(it) }

  fun removeAll() = synchronized(children) { children.clear() }

  fun getConstraints(action: AnAction): Constraints? = synchronized(children) { children.firstOrNull { it.first === action }?.second }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = synchronized(children) { children.map { it.first }.toTypedArray() }

  fun getChildActionsOrStubs(): Array<AnAction> = getChildren(null)
}

class Separator @JvmOverloads constructor(text: String? = null) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    @JvmStatic
    fun getInstance(): Separator = Separator()
  }
}

class EmptyAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}
