// Stand-in for the remote-dev platform's network helpers.
package com.jetbrains.rd.platform.codeWithMe.util

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

object NetUtil {
  /** The first port from [startPort] on that can be bound on [address]. */
  fun findFirstAvailablePort(address: InetAddress, startPort: Int): Int {
    for (port in startPort..65535) {
      try {
        ServerSocket().use { it.bind(InetSocketAddress(address, port)) }
        return port
      }
      catch (_: IOException) {
      }
    }
    throw IOException("No free port from $startPort on $address")
  }
}
