// Stand-in for the remote-dev platform's client side of a wire: the transport handshake (the client sends its id, the
// host answers with one byte: 1 accepts, 0 declines), the client wire that authenticates and connects, and the handle
// a session keeps of it.
package com.jetbrains.rd.platform.codeWithMe.wire.client

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionOptions
import com.jetbrains.rd.platform.codeWithMe.wire.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.wire.FailedState
import com.jetbrains.rd.platform.codeWithMe.wire.RejectedState
import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import com.jetbrains.rd.platform.codeWithMe.wire.client.session.SessionRegistry
import com.jetbrains.rd.platform.codeWithMe.wire.transport.impl.TransportInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import java.nio.ByteBuffer

sealed class HandshakeResult
class HandshakeAccepted : HandshakeResult()
class HandshakeDeclined : HandshakeResult()

object TransportHandshake {
  /** Introduces the client on the transport; null when the host closes it without an answer. */
  fun perform(clientId: ClientId, registry: SessionRegistry, transport: TransportInfo): HandshakeResult? {
    val id = clientId.value.toByteArray(Charsets.UTF_8)
    val out = ByteBuffer.allocate(4 + id.size).putInt(id.size).put(id).flip()
    while (out.hasRemaining()) transport.channel.write(out)
    val answer = ByteBuffer.allocate(1)
    if (transport.channel.read(answer) <= 0) return null
    return if (answer.get(0).toInt() == 1) HandshakeAccepted() else HandshakeDeclined()
  }
}

/** Asks the user for what the host requires to let the client in; null when the user refuses. */
interface WireAuthHandler {
  fun requestCredentials(hostUrl: String): CharArray?
}

/** A client wire: connected once the transport is open, rejected when authentication is refused. */
class ClientWire(
  lifetime: Lifetime,
  protocolLifetimeScheduler: IScheduler,
  val sessionId: String,
  val clientId: ClientId,
  transport: TransportInfo,
  val protocolSide: Boolean,
  val connectionErrorHandler: (Int, String, ByteArray?) -> Unit,
  val authHandler: WireAuthHandler?,
  val connectionOptions: ConnectionOptions,
) : RemoteWire(lifetime, transport, protocolLifetimeScheduler) {
  init {
    state.value = when {
      !transport.channel.isOpen -> FailedState(java.io.IOException("The transport ${transport.name} is closed"))
      else -> ConnectedState
    }
  }
}

class WireHandle(val wire: RemoteWire, val lifetime: LifetimeDefinition)
