// Stand-in for the host's statistics activities: "<name>.started" when begun, "<name>.finished" with the duration and
// the finish fields when done.
package com.intellij.internal.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.project.Project

class IdeActivityDefinition(val group: EventLogGroup, val activityName: String, val finishFields: List<EventField<*>>) {
  fun started(project: Project?): StructuredIdeActivity = StructuredIdeActivity(this).also {
    group.log("$activityName.started", emptyMap())
  }
}

class StructuredIdeActivity(private val definition: IdeActivityDefinition) {
  private val start = System.nanoTime()

  fun finished(dataSupplier: () -> List<EventPair<*>>): StructuredIdeActivity = apply {
    val data = linkedMapOf<String, Any?>("duration_ms" to (System.nanoTime() - start) / 1_000_000)
    dataSupplier().filter { pair -> definition.finishFields.any { it === pair.field } }.forEach { data += it.toEntry() }
    definition.group.log("${definition.activityName}.finished", data)
  }
}
