// Stand-in for the coroutines library's mutex: a lock that suspends the coroutines waiting for it, first come first served.
package kotlinx.coroutines.sync

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface Mutex {
  val isLocked: Boolean
  fun tryLock(owner: Any? = null): Boolean
  suspend fun lock(owner: Any? = null)
  fun unlock(owner: Any? = null)
}

@Suppress("FunctionName")
fun Mutex(locked: Boolean = false): Mutex = QueueMutex(locked)

suspend inline fun <T> Mutex.withLock(owner: Any? = null, action: () -> T): T {
  lock(owner)
  try {
    return action()
  }
  finally {
    unlock(owner)
  }
}

private class QueueMutex(locked: Boolean) : Mutex {
  private val waiters = ArrayDeque<Continuation<Unit>>()
  private var locked = locked

  override val isLocked: Boolean get() = synchronized(waiters) { locked }

  override fun tryLock(owner: Any?): Boolean = synchronized(waiters) {
    if (locked) false else { locked = true; true }
  }

  override suspend fun lock(owner: Any?) {
    if (tryLock(owner)) return
    suspendCoroutine { cont ->
      // the lock passes straight to a waiter on unlock
      val acquired = synchronized(waiters) {
        if (!locked) { locked = true; true } else { waiters.addLast(cont); false }
      }
      if (acquired) cont.resume(Unit)
    }
  }

  override fun unlock(owner: Any?) {
    val next = synchronized(waiters) {
      check(locked) { "Mutex is not locked" }
      waiters.removeFirstOrNull().also { if (it == null) locked = false }
    }
    next?.resume(Unit)
  }
}
