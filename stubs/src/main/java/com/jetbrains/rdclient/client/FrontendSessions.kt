// Stand-in for the frontend's client sessions: the application and project sessions of a connection to a host, each
// holding the connection's protocol.
package com.jetbrains.rdclient.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineScope

class FrontendAppSession(override val clientId: ClientId, val application: Application, val protocol: Protocol) : ClientAppSession {
  /** Session-level components: none are declared here. */
  fun registerComponents() {}

  /** Session-level services to create ahead: none are declared here. */
  fun preloadServices(scope: CoroutineScope) {}

  override fun toString() = "FrontendAppSession(${clientId.value})"
}

class FrontendProjectSession(override val appSession: FrontendAppSession, override val project: Project) : ClientProjectSession

fun createAppSession(clientId: ClientId, application: Application, protocol: Protocol): FrontendAppSession =
  FrontendAppSession(clientId, application, protocol)

fun createDefaultProjectSession(appSession: FrontendAppSession): FrontendProjectSession =
  FrontendProjectSession(appSession, ProjectManager.getInstance().defaultProject)

/** The frontend sessions registered with the application. */
fun getFrontendSessions(application: Application): List<FrontendAppSession> =
  application.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<FrontendAppSession>()

/** The frontend session registered with this project. */
fun Project.getFrontendProjectSession(): FrontendProjectSession =
  getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<FrontendProjectSession>().firstOrNull()
  ?: throw IllegalStateException("No frontend session for $this")

/** The protocol on which the project's models live. */
fun ClientProjectSession.getProtocolModel(): Protocol = (this as FrontendProjectSession).appSession.protocol

val ClientAppSession.protocol: Protocol
  get() = (this as? FrontendAppSession)?.protocol ?: throw IllegalStateException("$this is not connected to a host")

/** Whether the session's wire is connected; a session without a host never is. */
fun ClientAppSession.isConnected(): IPropertyView<Boolean> = (this as? FrontendAppSession)?.protocol?.wire?.connected ?: Property(false)
