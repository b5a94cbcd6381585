// Stand-in for the host's usage statistics: event groups with their events, fields and activities; events are kept in
// memory (StatisticsEventLog), nothing is sent anywhere.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId1
import java.util.concurrent.CopyOnWriteArrayList

/** One event logged: group, event id and field values. */
data class LoggedEvent(val groupId: String, val eventId: String, val data: Map<String, Any?>)

object StatisticsEventLog {
  val events: MutableList<LoggedEvent> = CopyOnWriteArrayList()
}

class EventLogGroup(val id: String, val version: Int) {
  fun <T> registerEvent(eventId: String, field: EventField<T>): EventId1<T> = EventId1(this, eventId, field)

  fun registerIdeActivity(activityName: String, startEventAdditionalFields: Array<EventField<*>> = emptyArray(),
                          finishEventAdditionalFields: Array<EventField<*>> = emptyArray()): IdeActivityDefinition =
    IdeActivityDefinition(this, activityName, finishEventAdditionalFields.toList())

  fun log(eventId: String, data: Map<String, Any?>) {
    StatisticsEventLog.events += LoggedEvent(id, eventId, data)
  }
}
