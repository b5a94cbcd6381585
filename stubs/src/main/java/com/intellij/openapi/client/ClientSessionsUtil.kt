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

  val isDisposed: Boolean get() = false

  /** Whether the client may control the host (the owner, and guests the owner let). */
  val isController: Boolean get() = isOwner

  /** The project sessions of this client (registered with the open projects). */
  fun getProjectSessions(): List<ClientProjectSession> =
    com.intellij.openapi.project.ProjectManager.getInstance().openProjects.flatMap {
      it.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<ClientProjectSession>()
    }.filter { it.appSession == this }

  /** A session-level service; this session has none. */
  fun <T : Any> getService(serviceClass: Class<T>): T = throw com.intellij.openapi.components.serviceNotFoundError(this, serviceClass)
}

object ClientSessionsUtil {
  private val local = object : ClientAppSession {
    override val clientId = ClientId("local")
  }

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession =
    application.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<ClientAppSession>().firstOrNull() ?: local
}

/** The session the current call is made for. */
val Application.currentSession: ClientAppSession get() = ClientSessionsUtil.getCurrentSession(this)
