// Stand-in for the kernel database's context: whether the current thread is bound to a database snapshot (no kernel
// database runs here, so none is bound).
package com.jetbrains.rhizomedb

class DbContext<out Q>(val impl: Q) {
  companion object {
    private val bound = ThreadLocal<DbContext<*>?>()

    fun isBound(): Boolean = bound.get() != null

    fun current(): DbContext<*>? = bound.get()
  }
}
