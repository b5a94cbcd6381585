// Stand-in for the remote-dev platform's server side of a connection: a socket channel transport closed with its
// lifetime, and the connection that pairs it with the handshake settings (no wire protocol).
package com.jetbrains.rd.platform.codeWithMe.connection.transport

import com.jetbrains.rd.platform.codeWithMe.connection.transport.handshake.HandshakeSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.nio.channels.SocketChannel

class SocketChannelTransport(val lifetime: LifetimeDefinition, val name: String, val channel: SocketChannel) {
  init {
    lifetime.onTermination { channel.close() }
  }
}

class ServerConnection(
  val lifetime: Lifetime,
  val definition: LifetimeDefinition,
  val name: String,
  val handshakeSettings: HandshakeSettings,
  val isServer: Boolean,
  val transport: SocketChannelTransport,
)
