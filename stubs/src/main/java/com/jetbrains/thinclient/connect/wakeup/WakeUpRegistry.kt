// Stand-in for the thin client's wake-up registry: connection attempts wait while a wake-up source holds them back.
package com.jetbrains.thinclient.connect.wakeup

import com.jetbrains.rd.platform.codeWithMe.M.x.X
import kotlinx.coroutines.delay

object WakeUpRegistry {
  class Source {
    @Volatile
    var holding: Boolean = false

    /** Waits until no wake-up holds the attempt of [reason] back. */
    suspend fun await(reason: X) {
      while (holding) delay(50)
    }
  }

  val source: Source = Source()
}
