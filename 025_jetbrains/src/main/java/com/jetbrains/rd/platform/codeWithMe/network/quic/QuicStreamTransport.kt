package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedProperty
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.socket.FrameTransportApi
import java.util.concurrent.BlockingDeque

fun stateChangeMessage(previous: ConnectionState?, current: ConnectionState): String = "$previous -> $current"

/** A transport of byte arrays over one QUIC stream: what was received, what is to be sent, and its state. */
abstract class QuicStreamTransport : FrameTransportApi {
  abstract fun getReceivedQueue(): BlockingDeque<ByteArray>
  abstract fun getToSendQueue(): BlockingDeque<ByteArray>
  abstract fun getWakeupQueue(): BlockingDeque<Boolean>
  abstract fun getConnected(): ConnectedProperty
}
