// Stand-in for the host's statistics event fields and events with one field.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class EventField<T>(val name: String) {
  open fun format(value: T): Any? = value
}

class EnumEventField<T : Enum<*>>(name: String, val enumClass: Class<T>, private val transform: (T) -> String) : EventField<T>(name) {
  override fun format(value: T): Any? = transform(value)
}

class EventPair<T>(val field: EventField<T>, val data: T) {
  fun toEntry(): Pair<String, Any?> = field.name to field.format(data)
}

object EventFields {
  @JvmStatic
  fun Long(name: String): EventField<Long> = object : EventField<Long>(name) {}
}

class EventId1<T>(val group: EventLogGroup, val eventId: String, val field: EventField<T>) {
  fun log(value: T) = group.log(eventId, mapOf(field.name to field.format(value)))

  fun log(project: com.intellij.openapi.project.Project?, value: T) = log(value)

  fun metric(value: T): MetricEvent = MetricEvent(eventId, mapOf(field.name to field.format(value)))
}
