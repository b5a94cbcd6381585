package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ClosedChannelException
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions
import java.util.UUID

/** An agent socket file in a private temporary folder. */
class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  override fun generateKey(): String {
    val dir = Files.createTempDirectory("ssh-agent-", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")))
    return dir.resolve("agent." + UUID.randomUUID().toString().take(8)).toString()
  }

  override fun create(key: String): SshAgentIpc = UnixDomainSocketAgentIpc(key)
}

private class UnixDomainSocketAgentIpc(override val key: String) : SshAgentIpc {
  @Volatile
  private var channel: ServerSocketChannel? = null

  override val requesterProcessInfo: SshRequesterProcessInfo? get() = null

  override fun open() {
    val server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)
    server.bind(UnixDomainSocketAddress.of(key))
    Files.setPosixFilePermissions(Path.of(key), PosixFilePermissions.fromString("rw-------"))
    channel = server
  }

  override fun isOpen(): Boolean = channel?.isOpen == true

  override fun accept(): SshAgentIpc.Streams {
    val client = (channel ?: throw ClosedChannelException()).accept()
    return SshAgentIpc.Streams(Channels.newInputStream(client), Channels.newOutputStream(client)) { client.close() }
  }

  override fun close() {
    channel?.close()
  }

  override fun cleanup() {
    val socket = Path.of(key)
    Files.deleteIfExists(socket)
    val dir = socket.parent
    if (dir != null && dir.fileName.toString().startsWith("ssh-agent-")) Files.deleteIfExists(dir)
  }
}
