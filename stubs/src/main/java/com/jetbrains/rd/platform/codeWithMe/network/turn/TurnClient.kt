// Stand-in for the remote-development TURN client: there is no TURN server here, so no allocation is ever made,
// and refreshing or binding a channel fails with TurnError. It keeps the state its keep-alive loop reads.
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import org.ice4j.TransportAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class TurnError(message: String) : Exception(message)

class TurnAllocation(val relayedAddress: InetSocketAddress, val lifetime: Lifetime, private val expiresAt: Long) {
  fun isRefreshRequired(): Boolean = System.currentTimeMillis() >= expiresAt
}

class TurnChannelInfo(val channelNumber: Int, val peerAddress: InetSocketAddress, private val expiresAt: Long) {
  fun isRefreshRequired(): Boolean = System.currentTimeMillis() >= expiresAt
}

class TurnSocket {
  val peersByChannel: MutableMap<Int, TurnChannelInfo> = ConcurrentHashMap()
}

class TurnClient {
  val isKeepAliveThreadRunning = AtomicBoolean(false)
  val socket = TurnSocket()

  @Volatile
  private var allocation: TurnAllocation? = null

  fun getActiveAllocationOrNull(): TurnAllocation? = allocation

  fun refreshAllocation() {
    throw TurnError("no TURN server to refresh the allocation with")
  }

  fun channelBind(channelNumber: Int, peer: TransportAddress) {
    throw TurnError("no TURN server to bind channel $channelNumber to $peer")
  }

  companion object {
    val logger: Logger = Logger.getInstance(TurnClient::class.java)
  }
}
