package com.intellij.spring.boot.run.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

/** Usage events of Spring Boot's run tools. */
class SpringBootRunUsageTriggerCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  companion object {
    private val GROUP = EventLogGroup("spring.boot.run.usages", 1)

    /** A runtime bean was opened in the editor from [place]. */
    @JvmStatic
    fun logEditRuntimeBean(project: Project, place: String) {
      GROUP.log("edit.runtime.bean", mapOf("place" to place))
    }
  }
}
