// Stand-in for the host's recursion guard: a computation for a key that is already running on this thread is not
// started again (null is returned instead); and the always-true condition.
package com.intellij.openapi.util

class RecursionGuard<Key> internal constructor() {
  private val running = ThreadLocal.withInitial { HashSet<Any?>() }

  fun <T> doPreventingRecursion(key: Key, memoize: Boolean, computation: () -> T): T? {
    val keys = running.get()
    if (!keys.add(key)) return null
    try {
      return computation()
    }
    finally {
      keys.remove(key)
    }
  }
}

object RecursionManager {
  @JvmStatic
  fun <Key> createGuard(id: String): RecursionGuard<Key> = RecursionGuard()

  /** Runs the block with no guarded computation counted as running (guards are per key here, so it just runs). */
  @JvmStatic
  fun runInNewContext(block: Runnable) = block.run()
}

object Conditions {
  @JvmStatic
  fun <T> alwaysTrue(): Condition<T> = Condition { true }
}
