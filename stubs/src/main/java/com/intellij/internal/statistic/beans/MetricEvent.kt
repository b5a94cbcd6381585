// Stand-in for the host's state metric: an event id and its field values.
package com.intellij.internal.statistic.beans

data class MetricEvent(val eventId: String, val data: Map<String, Any?>)
