// Stand-in for the remote-dev platform's session context: the session a call runs for, if any (no call here runs in a
// session context).
package com.jetbrains.rd.platform.codeWithMe.context

class SessionContext {
  class Current(private val session: Any?) {
    fun value(): Any? = session
  }

  fun current(): Current = Current(null)

  companion object {
    @JvmStatic
    val instance: SessionContext = SessionContext()
  }
}
