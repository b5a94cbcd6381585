// Stand-in for the remote-dev platform's per-entity wire statistics: messages and bytes one protocol entity sent.
package com.jetbrains.rd.platform.codeWithMe.statistics.entities.model

import java.util.concurrent.atomic.AtomicLong

class EntityStatistics(val rdid: Long) {
  val messages = AtomicLong()
  val bytes = AtomicLong()
}
