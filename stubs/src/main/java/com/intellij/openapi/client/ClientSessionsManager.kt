// Stand-in for the host's client sessions manager: the sessions registered with the application or a project, each
// for as long as its disposable lives.
package com.intellij.openapi.client

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

interface ClientProjectSession {
  val project: Project

  /** The application session this project session belongs to (here: the current one unless the session says). */
  val appSession: ClientAppSession
    get() = ClientSessionsUtil.getCurrentSession(com.intellij.openapi.application.ApplicationManager.getApplication())

  val clientId: com.intellij.codeWithMe.ClientId get() = appSession.clientId

  val isController: Boolean get() = appSession.isController

  /** A project-session service: made once per session from a `projectService` registration marked `client`, or from
   *  the class itself, through a constructor that takes the session. */
  fun <T : Any> getService(serviceClass: Class<T>): T = ClientProjectSessionServices.get(this, serviceClass)
}

/** Which clients' sessions are meant. */
enum class ClientKind { LOCAL, CONTROLLER, GUEST, OWNER, REMOTE, ALL;

  fun matches(session: ClientAppSession): Boolean = when (this) {
    LOCAL, OWNER -> session.isOwner
    REMOTE, GUEST -> session.isRemote
    CONTROLLER, ALL -> true
  }
}

class ClientSessionsManager {
  private val sessions = CopyOnWriteArrayList<Any>()

  fun registerSession(disposable: Disposable, session: Any) {
    sessions += session
    Disposer.register(disposable) { sessions.remove(session) }
  }

  fun getSessions(): List<Any> = sessions.toList()

  companion object {
    /** The project sessions registered with [project] whose clients are of [kind]. */
    @JvmStatic
    fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
      project.getService(ClientSessionsManager::class.java).getSessions().filterIsInstance<ClientProjectSession>()
        .filter { kind.matches(it.appSession) }
  }
}

internal object ClientProjectSessionServices {
  private val services = java.util.Collections.synchronizedMap(java.util.WeakHashMap<ClientProjectSession, MutableMap<Class<*>, Any>>())

  fun <T : Any> get(session: ClientProjectSession, serviceClass: Class<T>): T {
    val own = services.getOrPut(session) { java.util.concurrent.ConcurrentHashMap() }
    own[serviceClass]?.let { return serviceClass.cast(it) }
    val entry = host.Descriptors.extensions("com.intellij.projectService").firstOrNull {
      it.attributes["client"] != null && (it.attributes["serviceInterface"] ?: it.attributes["serviceImplementation"]) == serviceClass.name
    }
    val impl = entry?.let { Class.forName(it.attributes["serviceImplementation"], true, host.Host.loader) }
               ?: serviceClass.takeUnless { it.isInterface || java.lang.reflect.Modifier.isAbstract(it.modifiers) }
               ?: throw com.intellij.openapi.components.serviceNotFoundError(session, serviceClass)
    val ctor = impl.declaredConstructors.firstOrNull { c -> c.parameterTypes.all { it.isInstance(session) } }
               ?: throw com.intellij.openapi.components.serviceNotFoundError(session, serviceClass)
    ctor.isAccessible = true
    val created = ctor.newInstance(*Array(ctor.parameterCount) { session })
    return serviceClass.cast(own.computeIfAbsent(serviceClass) { created })
  }
}
