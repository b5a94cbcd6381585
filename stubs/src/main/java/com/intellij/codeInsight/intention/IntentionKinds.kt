// Stand-in for the host's intention kinds: priorities, actions that tune their popup item, and wrappers of intentions.
package com.intellij.codeInsight.intention

interface PriorityAction {
  enum class Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

  val priority: Priority
}

interface CustomizableIntentionAction : IntentionAction {
  val isShowIcon: Boolean get() = true
  val isSelectable: Boolean get() = true
  val isShowSubmenu: Boolean get() = true
  val tooltipText: String? get() = null
}

interface IntentionActionDelegate {
  val delegate: IntentionAction

  companion object {
    /** The intention inside any number of wrappers. */
    @JvmStatic
    fun unwrap(action: IntentionAction): IntentionAction {
      var current = action
      while (current is IntentionActionDelegate) current = current.delegate
      return current
    }
  }
}
