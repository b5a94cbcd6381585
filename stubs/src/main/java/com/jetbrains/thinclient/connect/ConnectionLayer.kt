// Stand-in for the thin client's connection layer (a framework of its own): connect options and settings, the
// resolution of a join link to connection info, the client's wire sessions, the connection made, and the listeners of
// protocol extensions.
package com.jetbrains.thinclient.connect

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Key
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionInfoModel
import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import com.jetbrains.rd.platform.codeWithMe.wire.client.session.SessionRegistry
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connect.security.HostFeatures
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import java.net.URI
import java.security.cert.X509Certificate

/** How to connect: the join link, how many attempts, and whether the attempts wait for the host to wake up. */
class InitialConnectionSettings(val url: URI, private val maxAttempts: Int = 3, private val wakeUp: Boolean = false) {
  fun maxAttempts(): Int = maxAttempts
  fun isWakeUp(): Boolean = wakeUp
}

class ConnectOptions(private val settings: InitialConnectionSettings) {
  fun getConnectionSettings(): InitialConnectionSettings = settings

  /** What is connected to, for messages. */
  fun target(): String = settings.url.toString()
}

/** Makes the connection info of a join link. */
fun interface ConnectionFactory {
  fun create(url: URI): ConnectionInfoModel
}

/** Receives the data the host sends with a connection error. */
fun interface DataSink {
  fun accept(data: ByteArray?)
}

/** The client's parameters: the join link's connection info is made from them. */
class ThinClientParams(private val factory: ConnectionFactory) : ConnectionFactory by factory

/** Follows the attempts of one connection: keeps the error data the host sends. */
class ConnectionTracker : DataSink {
  val errors: MutableList<ByteArray?> = java.util.concurrent.CopyOnWriteArrayList()

  override fun accept(data: ByteArray?) {
    errors += data
  }
}

object ConnectionInfoResolver {
  fun resolve(lifetime: Lifetime, settings: InitialConnectionSettings, factory: ConnectionFactory): ConnectionInfo =
    ConnectionInfo(factory.create(settings.url))
}

object ConnectionInfoKeys {
  @JvmField
  val modelKey: Key<ConnectionInfoModel> = Key.create("thinclient.connectionInfoModel")
}

class ThinClientSessionService {
  val sessionRegistry: SessionRegistry = SessionRegistry()

  companion object {
    private val instance = ThinClientSessionService()

    @JvmStatic
    fun getInstance(): ThinClientSessionService = instance
  }
}

/** Tells the listeners of protocol extensions about the extensions of a session's protocol. */
class ThinClientProtocolExtListenerManager(val lifetime: Lifetime, val session: ClientAppSession, val protocol: Protocol, val name: String)

/** A connection to a host. */
interface Connection {
  val lifetime: Lifetime
  val protocol: Protocol
}

class ThinClientConnection(
  override val lifetime: Lifetime,
  override val protocol: Protocol,
  val protocolExtListenerManager: ThinClientProtocolExtListenerManager,
  val connectionInfo: ConnectionInfoModel,
  val certificate: X509Certificate?,
  val hostFeatures: HostFeatures,
  val wire: RemoteWire,
  val pingTracker: ProtocolPingTracker,
) : Connection
