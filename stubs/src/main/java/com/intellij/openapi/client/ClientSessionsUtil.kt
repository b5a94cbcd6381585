// Stand-in for the host's client sessions: here only the local user's session of the application.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application

interface ClientAppSession {
  val clientId: ClientId

  /** How the session is shown to people (the client's name). */
  val name: String get() = clientId.value

  /** Whether it is the session of the host's own user. */
  val isOwner: Boolean get() = true

  val isRemote: Boolean get() = !isOwner

  /** A session-level service, or null when none is registered for the class. */
  fun <T : Any> getService(serviceClass: Class<T>): T? = null
}

object ClientSessionsUtil {
  private val local = object : ClientAppSession {
    override val clientId = ClientId("local")
  }

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession =
    application.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<ClientAppSession>().firstOrNull() ?: local
}
