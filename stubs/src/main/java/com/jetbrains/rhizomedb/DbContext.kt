// Stand-in for the kernel database's context: whether the current thread is bound to a database snapshot.
package com.jetbrains.rhizomedb

class DbContext<out Q>(val impl: Q) {
  companion object {
    private val bound = ThreadLocal<DbContext<*>?>()

    fun isBound(): Boolean = bound.get() != null

    fun current(): DbContext<*>? = bound.get()

    fun <T> withContext(context: DbContext<*>, block: () -> T): T {
      val previous = bound.get()
      bound.set(context)
      try {
        return block()
      } finally {
        bound.set(previous)
      }
    }
  }
}
