// Stand-in for the host's toolbar click statistics: clicks are counted per action, nothing is sent.
package com.intellij.internal.statistic.collectors.fus.ui.persistence

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import java.awt.event.InputEvent
import java.util.concurrent.ConcurrentHashMap

object ToolbarClicksCollector {
  val clicks: MutableMap<String, Int> = ConcurrentHashMap()

  @JvmStatic
  fun record(action: AnAction, place: String, event: InputEvent?, dataContext: DataContext) {
    clicks.merge(action.javaClass.name, 1, Int::plus)
  }
}
