// Stand-in for the host's action update session: the presentations and group children it computed, kept in caches
// by action and key ("presentation", "children") and visited in the order they were made.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation

class SuspendingUpdateSession(private val dataContext: DataContext, private val place: String) {
  private val caches = LinkedHashMap<Pair<AnAction, String>, Any>()

  /** The action's presentation after its update (made once per session). */
  fun presentation(action: AnAction): Presentation = synchronized(caches) {
    caches.getOrPut(action to "presentation") {
      val event = AnActionEvent(dataContext, action.templatePresentation.clone(), place)
      action.update(event)
      event.presentation
    } as Presentation
  }

  /** The group's children (made once per session). */
  @Suppress("UNCHECKED_CAST")
  fun children(group: ActionGroup): List<AnAction> = synchronized(caches) {
    caches.getOrPut(group to "children") { group.getChildren(AnActionEvent(dataContext, group.templatePresentation.clone(), place)).toList() }
      as List<AnAction>
  }

  fun visitCaches(visitor: (AnAction, String, Any) -> Unit) {
    val entries = synchronized(caches) { caches.entries.toList() }
    for ((key, value) in entries) visitor(key.first, key.second, value)
  }
}
