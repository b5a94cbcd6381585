// Stand-in for the remote-dev platform's wire: the carrier of a protocol to the host over a transport, with its state.
package com.jetbrains.rd.platform.codeWithMe.wire

import com.jetbrains.rd.framework.IWire
import com.jetbrains.rd.platform.codeWithMe.wire.transport.impl.TransportInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.Property

sealed class WireState

object InitialState : WireState() {
  override fun toString() = "InitialState"
}

object ConnectedState : WireState() {
  override fun toString() = "ConnectedState"
}

object DisconnectedState : WireState() {
  override fun toString() = "DisconnectedState"
}

class RejectedState(val reason: String) : WireState() {
  override fun toString() = "RejectedState($reason)"
}

class FailedState(val error: Throwable) : WireState() {
  override fun toString() = "FailedState($error)"
}

abstract class RemoteWire(val lifetime: Lifetime, val transport: TransportInfo, val scheduler: IScheduler) : IWire {
  val state: Property<WireState> = Property(InitialState)
  override val connected: Property<Boolean> = Property(false)

  @Volatile
  var started: Boolean = false
    private set

  init {
    state.advise(lifetime) { connected.value = it == ConnectedState }
    lifetime.onTermination { closeTransport() }
  }

  /** Starts passing the protocol's messages. */
  open fun start() {
    started = true
  }

  /** Closes the transport; the wire is disconnected. */
  fun closeTransport() {
    runCatching { transport.channel.close() }
    if (state.value == ConnectedState || state.value == InitialState) state.value = DisconnectedState
  }
}
