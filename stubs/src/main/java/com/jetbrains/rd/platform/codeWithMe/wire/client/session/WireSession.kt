// Stand-in for the remote-dev platform's wire sessions: the sessions of a client, the active one receiving traffic.
package com.jetbrains.rd.platform.codeWithMe.wire.client.session

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.wire.client.WireHandle
import java.util.concurrent.ConcurrentHashMap

class WireSession(val handle: WireHandle)

class SessionRegistry {
  private val sessions = ConcurrentHashMap<ClientId, WireSession>()

  @Volatile
  var active: WireSession? = null
    private set

  fun register(clientId: ClientId, session: WireSession) {
    sessions[clientId] = session
    session.handle.lifetime.onTermination { sessions.remove(clientId, session) }
  }

  fun activate(session: WireSession) {
    active = session
  }

  fun deactivate(session: WireSession) {
    if (active === session) active = null
  }
}
