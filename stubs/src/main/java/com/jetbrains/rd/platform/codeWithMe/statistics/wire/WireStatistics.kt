// Stand-in for the remote-dev platform's wire statistics: off, totals, or per protocol entity.
package com.jetbrains.rd.platform.codeWithMe.statistics.wire

import com.jetbrains.rd.platform.codeWithMe.statistics.entities.model.EntityStatistics
import java.util.concurrent.ConcurrentHashMap

enum class WireStatisticsMode { Off, Total, PerEntity }

class WireStatistics(private val mode: WireStatisticsMode) {
  private val entities = ConcurrentHashMap<Long, EntityStatistics>()

  fun statisticsMode(): WireStatisticsMode = mode

  fun entityStatistics(rdid: Long): EntityStatistics = entities.computeIfAbsent(rdid) { EntityStatistics(it) }
}
