package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionOptions
import com.jetbrains.rd.platform.codeWithMe.wire.client.ClientWire
import com.jetbrains.rd.platform.codeWithMe.wire.transport.impl.TransportInfo
import com.jetbrains.rd.protocol.IdeRootMarshallersProvider
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.FrontendProjectSession
import com.jetbrains.rdclient.client.createAppSession
import com.jetbrains.rdclient.protocol.RdDispatcher
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

/** A client connected over loopback to a host socket, with its protocol and sessions registered as the connector does. */
class TestConnection(project: Project?) : Disposable {
  val lifetime = LifetimeDefinition()
  private val server: ServerSocketChannel = ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0))
  private val client: SocketChannel = SocketChannel.open(server.localAddress)
  val hostSide: SocketChannel = server.accept()
  val wire = ClientWire(lifetime, RdDispatcher(lifetime), "test-session", ClientId("guest"), TransportInfo("loopback", client),
                        false, { _, _, _ -> }, null, ConnectionOptions())
  val protocol = Protocol("test", Serializers(IdeRootMarshallersProvider), Identities(IdKind.Client), wire.scheduler, wire, lifetime)
  val appSession = createAppSession(ClientId("guest"), ApplicationManager.getApplication(), protocol)

  init {
    ApplicationManager.getApplication().getService(ClientSessionsManager::class.java).registerSession(this, appSession)
    project?.getService(ClientSessionsManager::class.java)?.registerSession(this, FrontendProjectSession(appSession, project))
  }

  /** Whether the host side sees the client's transport closed. */
  fun hostSeesClosed(): Boolean = hostSide.read(java.nio.ByteBuffer.allocate(1)) == -1

  override fun dispose() {
    lifetime.terminate()
    hostSide.close()
    server.close()
  }

  fun close() = Disposer.dispose(this)
}
