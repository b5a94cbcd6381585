// Stand-in for the host's usage collectors: counter collectors log events as they happen; project state collectors
// give metrics of a project when asked.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup
}

abstract class ProjectUsagesCollector {
  abstract fun getGroup(): EventLogGroup

  open fun getMetrics(project: Project): Set<MetricEvent> = emptySet()
}
