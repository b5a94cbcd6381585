// Stand-in for the remote-dev platform's transports: a TCP connection to the address the connection info gives.
package com.jetbrains.rd.platform.codeWithMe.wire.transport.impl

import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionInfoModel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.nio.channels.SocketChannel

class TransportInfo(val name: String, val channel: SocketChannel) {
  override fun toString() = name
}

class TransportProvider(private val lifetime: Lifetime) {
  private var model: ConnectionInfoModel? = null

  fun configure(model: ConnectionInfoModel) {
    this.model = model
  }

  /** Opens the transport; it is closed when [connectionLifetime] or the provider's lifetime ends. */
  fun connect(connectionLifetime: Lifetime): TransportInfo {
    val address = model?.transportAddress ?: throw IOException("No transport address in the connection info")
    val channel = SocketChannel.open(address)
    connectionLifetime.onTermination { channel.close() }
    lifetime.onTermination { channel.close() }
    return TransportInfo("tcp:${address.hostString}:${address.port}", channel)
  }
}
