/*
 * Reports, for a project, the size on disk of each known PWA index in the project's index
 * directory. getMetrics lists that directory and maps each entry's name to its byte size rounded
 * to a power of two. It then turns the entries named metadata, state and tasks into one metric
 * each and ignores every other entry. A missing directory yields an empty set.
 */
package com.intellij.analysis.pwa.statistics

import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.internal.statistic.utils.StatisticsUtil
import com.intellij.openapi.project.Project
import java.nio.file.Files
import kotlin.io.path.exists
import kotlin.io.path.name

class PwaStateCollector : ProjectUsagesCollector() {
  private val PWA_GROUP = EventLogGroup("analysis.pwa", 4)

  private val metadataIndexSize: EventId1<Long> = PWA_GROUP.registerEvent("index.metadata", EventFields.Long("size_bytes"))
  private val stateIndexSize: EventId1<Long> = PWA_GROUP.registerEvent("index.state", EventFields.Long("size_bytes"))
  private val tasksIndexSize: EventId1<Long> = PWA_GROUP.registerEvent("index.tasks", EventFields.Long("size_bytes"))

  override fun getGroup(): EventLogGroup = PWA_GROUP

  override fun getMetrics(project: Project): Set<MetricEvent> {
    val events = HashSet<MetricEvent>()

    val projectIndexDirPath = PwaPaths.getProjectIndexDirPath(project)
    if (!projectIndexDirPath.exists()) return emptySet()

    val indexNameToSize: Map<String, Long>
    // use closes the directory stream once the map is built. For a directory entry, getSizeInBytes
    // sums all regular files below it.
    Files.newDirectoryStream(projectIndexDirPath).use { projectIndexDir ->
      indexNameToSize = projectIndexDir.associateBy({ it.name }, { StatisticsUtil.roundToPowerOfTwo(it.getSizeInBytes()) })
    }

    for ((indexName, size) in indexNameToSize) {
      val event = when (indexName) {
        "metadata" -> metadataIndexSize.metric(size)
        "state" -> stateIndexSize.metric(size)
        "tasks" -> tasksIndexSize.metric(size)
        else -> continue
      }
      events += event
    }

    return events
  }
}
