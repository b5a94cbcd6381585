// Stand-in for the remote-dev platform's session context: the session a call runs for, if any.
package com.jetbrains.rd.platform.codeWithMe.context

class SessionContext {
  class Current(private val session: Any?) {
    fun value(): Any? = session
  }

  private val current = ThreadLocal<Any?>()

  fun current(): Current = Current(current.get())

  fun <T> runWith(session: Any?, block: () -> T): T {
    val previous = current.get()
    current.set(session)
    try {
      return block()
    } finally {
      current.set(previous)
    }
  }

  companion object {
    @JvmStatic
    val instance: SessionContext = SessionContext()
  }
}
