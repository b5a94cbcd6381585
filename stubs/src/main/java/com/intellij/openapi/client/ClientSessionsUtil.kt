// Stand-in for the host's client sessions: here only the local user's session of the application.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application

interface ClientAppSession {
  val clientId: ClientId
}

object ClientSessionsUtil {
  private val local = object : ClientAppSession {
    override val clientId = ClientId("local")
  }

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession =
    application.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<ClientAppSession>().firstOrNull() ?: local
}
