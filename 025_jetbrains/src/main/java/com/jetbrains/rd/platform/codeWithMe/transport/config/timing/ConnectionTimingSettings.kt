package com.jetbrains.rd.platform.codeWithMe.transport.config.timing

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The connection's timing settings, changeable while the program runs. */
object ConnectionTimingSettings {
  class TimingSetting(val name: String, val defaultValue: Duration) {
    @Volatile
    var value: Duration = defaultValue
      internal set
  }

  private val connectionIdleTimeout = TimingSetting("Connection idle timeout", 60.seconds)
  private val pingsInterval = TimingSetting("Pings interval", 5.seconds)
  private val transportLifetimeTerminationDelay = TimingSetting("Transport termination delay", 10.seconds)

  fun connectionIdleTimeoutSetting(): TimingSetting = connectionIdleTimeout
  fun pingsIntervalSetting(): TimingSetting = pingsInterval
  fun transportLifetimeTerminationDelaySetting(): TimingSetting = transportLifetimeTerminationDelay

  fun updateConnectionIdleTimeout(value: Duration) {
    connectionIdleTimeout.value = value
  }

  fun updatePingsInterval(value: Duration) {
    pingsInterval.value = value
  }

  fun updateTransportLifetimeTerminationDelay(value: Duration) {
    transportLifetimeTerminationDelay.value = value
  }
}
