/*
 * Registers the PWA counter event group and exposes two structured activities, update and scan,
 * which callers start for a project. The finish event of either activity may carry a status field,
 * which is logged as the name of the PwaTaskResultStatus constant.
 */
package com.intellij.analysis.pwa.statistics

import com.intellij.analysis.pwa.analyser.core.PwaTaskResultStatus
import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object PwaCounterCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = PWA_COUNTER_GROUP

  /**
   * Must stay above the activity registrations below, together with the status field. Object
   * properties initialize from top to bottom, so moving either one lower would leave it null when
   * the activities are registered.
   */
  private val PWA_COUNTER_GROUP = EventLogGroup("analysis.pwa.counter", 1)

  val RESULT_STATUS_EVENT_FIELD = EnumEventField("status", PwaTaskResultStatus::class.java) { status -> status.name }
  private val UPDATE_IDE_ACTIVITY: IdeActivityDefinition = PWA_COUNTER_GROUP.registerIdeActivity("update", finishEventAdditionalFields = arrayOf(RESULT_STATUS_EVENT_FIELD))
  private val SCAN_IDE_ACTIVITY: IdeActivityDefinition = PWA_COUNTER_GROUP.registerIdeActivity("scan", finishEventAdditionalFields = arrayOf(RESULT_STATUS_EVENT_FIELD))

  fun startUpdate(project: Project): StructuredIdeActivity = UPDATE_IDE_ACTIVITY.started(project)
  fun startScan(project: Project): StructuredIdeActivity = SCAN_IDE_ACTIVITY.started(project)
}
