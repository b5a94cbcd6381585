// Stand-in for the remote-dev platform's connection switch: whether new connections to the host are held back, and
// the delay before one is made.
package com.jetbrains.rd.platform.codeWithMe.core.connection

import kotlin.time.Duration

class ConnectionToggle {
  @Volatile
  var isConnectionDisabled: Boolean = false
    private set

  @Volatile
  var connectionDelay: Duration = Duration.ZERO
    private set

  fun setConnectionDisabled(disabled: Boolean) {
    isConnectionDisabled = disabled
  }

  fun setConnectionDelay(delay: Duration) {
    connectionDelay = delay
  }

  companion object {
    @JvmStatic
    val instance: ConnectionToggle = ConnectionToggle()
  }
}
