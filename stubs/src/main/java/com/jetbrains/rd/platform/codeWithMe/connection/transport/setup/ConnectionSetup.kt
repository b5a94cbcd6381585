// Stand-in for the remote-dev platform's connection setup: a named kind of connection and how to create it in a lifetime.
package com.jetbrains.rd.platform.codeWithMe.connection.transport.setup

import com.jetbrains.codeWithMe.model.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.connection.transport.ServerConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

class ConnectionSetup(
  val name: String,
  val type: ConnectionType,
  private val factory: (Lifetime, LifetimeDefinition) -> ServerConnection,
) {
  fun create(lifetime: Lifetime, definition: LifetimeDefinition): ServerConnection = factory(lifetime, definition)
}
