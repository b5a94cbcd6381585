// Stand-in for the split backend's session start: makes the connection of an accepted socket in a lifetime nested in
// the listener's and keeps it while that lifetime lives (no session protocol runs over it).
package com.jetbrains.rdserver.net

import com.jetbrains.codeWithMe.model.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.connection.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.connection.transport.ServerConnection
import com.jetbrains.rd.platform.codeWithMe.connection.transport.setup.ConnectionSetup
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

/** The connections started and still alive. */
val startedServerConnections = CopyOnWriteArrayList<ServerConnection>()

suspend fun SessionLaunchAction(
  lifetime: Lifetime,
  type: ConnectionType,
  name: String,
  handler: ConfirmationHandler,
  tokenProvider: SessionTokenProvider,
  autoAccept: Boolean,
  setup: ConnectionSetup,
): ServerConnection {
  val definition = lifetime.createNested()
  val connection = setup.create(definition, definition)
  startedServerConnections.add(connection)
  definition.onTermination { startedServerConnections.remove(connection) }
  return connection
}
