package com.jetbrains.rd.platform.codeWithMe.settings.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The timeouts of the transports' background work. */
object TimeoutSettings {
  class Option<T>(val value: T)

  class Setting(val value: Duration) {
    val option: Option<Any> = Option(value)
  }

  /** How long work that is cancelled softly may take to end before it is cancelled. */
  val softCancellationTimeout: Setting = Setting(5.seconds)

  /** How long an ending connection may take to close. */
  val terminationTimeout: Setting = Setting(5.seconds)
}
