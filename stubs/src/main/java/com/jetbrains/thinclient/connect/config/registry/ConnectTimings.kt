// Stand-in for the thin client's connection timings: the delay between connection attempts (system property
// thinclient.connect.retryDelayMs, 1000 ms by default).
package com.jetbrains.thinclient.connect.config.registry

object ConnectTimings {
  class Timing(private val millis: Long) {
    fun value(): Long = millis
  }

  fun retryDelay(): Timing = Timing(java.lang.Long.getLong("thinclient.connect.retryDelayMs", 1000L))
}
