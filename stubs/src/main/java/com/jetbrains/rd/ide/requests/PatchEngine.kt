// Stand-in for the protocol's patch engine: changes made for a client are gathered in an accumulating session and sent
// as one patch when it closes (sessions nest; the outermost one gives the patch).
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatch
import java.io.Closeable

class PatchEngine {
  private val sessions = ArrayDeque<AccumulatingSession>()

  val hasActivePatch: Boolean get() = synchronized(sessions) { sessions.isNotEmpty() }

  /** The changes a session gathers. */
  class ChangeScope {
    internal val changes = ArrayList<Any>()
    fun add(change: Any) {
      changes += change
    }
  }

  class AccumulatingSession(val activityName: String) {
    val changeScope = ChangeScope()
    val patch: RdPatch get() = RdPatch(changeScope.changes.toList())
  }

  inner class Token(val session: AccumulatingSession) : Closeable {
    override fun close() {
      synchronized(sessions) { sessions.remove(session) }
    }
  }

  fun openAccumulatingSession(sendImmediately: Boolean, activityName: String): Token {
    val session = AccumulatingSession(activityName)
    synchronized(sessions) { sessions.addLast(session) }
    return Token(session)
  }

  /** Adds a change to the innermost open session; false when none is open. */
  fun addChange(change: Any): Boolean = synchronized(sessions) { sessions.lastOrNull()?.changeScope?.add(change) != null }

  fun closeCurrentSession(reason: String) {
    synchronized(sessions) { sessions.removeLastOrNull() }
  }
}
