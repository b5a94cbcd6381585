// Stand-in for the protocol's generated port-forwarding model: plain data with observable state, signals and a list
// of connections; no wire protocol.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList

enum class SocketState { LISTENING, CLOSED, ERROR }

enum class PortStrategy { REASSIGN_WHEN_BUSY, ERROR_WHEN_BUSY }

data class RdSocketAddress(val host: String, val port: Int)

data class RdPortState(val state: SocketState, val socketAddress: RdSocketAddress?, val error: String?)

class DebugTrafficInfo(val counter: Int, val bytes: ByteArray)

class RdConnection(val connectionId: String, val clientInitiatedPortNumber: Int) {
  val toServerSocket = Signal<DebugTrafficInfo>()
  val toDestinationSocket = Signal<DebugTrafficInfo>()
  val acceptedConnectionSocketInputShutdown = Signal<Unit>()
  val acceptedConnectionSocketOutputShutdown = Signal<Unit>()
  val destinationSocketInputShutdown = Signal<Unit>()
  val destinationSocketOutputShutdown = Signal<Unit>()
  val ready = Signal<Unit>()

  /** Where the signals of this connection are handled. */
  @Volatile
  var signalScheduler: IScheduler? = null
}

class RdForwardedPort(
  val portNumber: Int,
  val portStrategy: PortStrategy = PortStrategy.REASSIGN_WHEN_BUSY,
  val desiredSocketAddress: RdSocketAddress? = null,
) {
  val rdPortState = OptProperty<RdPortState>()
  val connections = ViewableList<RdConnection>()
}
