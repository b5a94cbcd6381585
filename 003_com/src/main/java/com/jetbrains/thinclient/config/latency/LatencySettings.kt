package com.jetbrains.thinclient.config.latency

import java.util.concurrent.atomic.AtomicLong

/** Latency settings of the thin client. */
class LatencySettings {
  private val noValueTimeout = AtomicLong(java.lang.Long.getLong("thinclient.latency.noValueTimeoutMs", 5000L))

  /** How long, in milliseconds, a reported latency stays current. */
  fun noValueTimeout(): AtomicLong = noValueTimeout

  companion object {
    @JvmStatic
    val instance: LatencySettings = LatencySettings()
  }
}
