// Stand-in for the microservices plug-in's utilities: its usage statistics (kept in memory, nothing sent) and the
// builder of URL paths from segments.
package com.intellij.microservices.utils

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId1

object MicroservicesUsageCollector {
  private val GROUP = EventLogGroup("microservices", 1)

  @JvmField
  val URL_INLAY_ACTION_TRIGGERED_EVENT: EventId1<String> = EventId1(GROUP, "url.inlay.action.triggered", object : EventField<String>("action") {})
}

/** A URL path built from segments: each one joined to the path with one "/". */
class UrlMappingBuilder(prefix: String?) {
  private val segments = ArrayList<String>().apply { if (prefix != null) add(prefix) }

  fun appendSegment(segment: String?): UrlMappingBuilder = apply { if (segment != null) segments += segment }

  /** The path, or null when no segment was given. */
  fun buildOrNull(): String? =
    if (segments.isEmpty()) null else segments.joinToString("/") { it.trim('/') }.let { "/" + it.trim('/') }.replace(Regex("/+"), "/")
}
