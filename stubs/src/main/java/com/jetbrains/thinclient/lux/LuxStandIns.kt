// Stand-in for the thin client's remote-UI (Lux) service: the wire statistics of the connection, if collected.
package com.jetbrains.thinclient.lux

import com.jetbrains.rd.platform.codeWithMe.statistics.wire.WireStatistics

class LuxClientService {
  @Volatile
  var wireStats: WireStatistics? = null

  companion object {
    private val instance = LuxClientService()

    @JvmStatic
    fun getInstance(): LuxClientService = instance
  }
}
