package com.jetbrains.rd.platform.codeWithMe.client.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long a connection waits for a transport, and for a transport's connection. */
object TimeoutSettings {
  class Timeout(private val value: Duration) {
    fun duration(): Duration = value
  }

  private val transportWait = Timeout(60.seconds)
  private val connectionWait = Timeout(30.seconds)

  fun transportWaitTimeout(): Timeout = transportWait

  fun connectionWaitTimeout(): Timeout = connectionWait
}
