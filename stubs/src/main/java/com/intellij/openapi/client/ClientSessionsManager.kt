// Stand-in for the host's client sessions manager: the sessions registered with the application or a project, each
// for as long as its disposable lives.
package com.intellij.openapi.client

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

interface ClientProjectSession {
  val project: Project
}

class ClientSessionsManager {
  private val sessions = CopyOnWriteArrayList<Any>()

  fun registerSession(disposable: Disposable, session: Any) {
    sessions += session
    Disposer.register(disposable) { sessions.remove(session) }
  }

  fun getSessions(): List<Any> = sessions.toList()
}
