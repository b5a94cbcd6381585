package com.jetbrains.rd.platform.codeWithMe.socket

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectedProperty
import com.jetbrains.rd.platform.codeWithMe.lifetime.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.TransportChannel
import java.nio.channels.ByteChannel

/** Sends and receives the frames of one transport. */
interface FrameSender {
  fun canSend(): Boolean
  fun send(frame: TransportChannel)
  fun receive(): TransportChannel
}

/** One end of a connection: its name, its connection state and the bytes it carries. */
interface Endpoint {
  val name: String
  val connected: ConnectedProperty
  val byteChannel: ByteChannel
}

internal val logger: Logger = Logger.getInstance(Endpoint::class.java)

fun connectLogMessage(previous: ConnectionState?, current: ConnectionState): String = "$previous -> $current"
