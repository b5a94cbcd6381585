package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/** The local end that ssh clients of this machine talk to, as if it were an ssh-agent. */
interface SshAgentIpc {
  /** Where clients find it: `SSH_AUTH_SOCK` (a socket path, or a pipe name on Windows). */
  val key: String

  /** The process that sent the current request, when the platform tells it. */
  val requesterProcessInfo: SshRequesterProcessInfo?

  fun open()
  fun isOpen(): Boolean

  /** Waits for the next client; throws [java.nio.channels.ClosedChannelException] once closed. */
  fun accept(): Streams
  fun close()

  /** Removes what [open] left behind (the socket file). */
  fun cleanup()

  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val onClose: () -> Unit) : Closeable {
    override fun close() = onClose()
  }
}

interface SshAgentIpcFactory {
  fun exists(key: String): Boolean
  fun generateKey(): String
  fun create(key: String): SshAgentIpc
}
