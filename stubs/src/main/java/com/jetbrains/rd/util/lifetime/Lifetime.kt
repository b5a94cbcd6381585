// Stand-in for the protocol library's lifetimes: a tree of nested lifetimes. Terminating one terminates its nested
// lifetimes first, then runs its own termination actions in reverse order, once; an action added after the end runs at once.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime internal constructor() {
  private val actions = ArrayList<() -> Unit>()
  @Volatile
  internal var terminated = false
    private set

  fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  fun onTerminationIfAlive(action: () -> Unit): Boolean = synchronized(actions) {
    if (terminated) false else { actions.add(action); true }
  }

  /** A coroutine scope cancelled when this lifetime ends. */
  val coroutineScope: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope -> onTermination { scope.cancel() } }
  }

  fun createNested(): LifetimeDefinition {
    val nested = LifetimeDefinition()
    onTermination { nested.terminate() }
    return nested
  }

  /** Runs [opening] while this lifetime is alive, and [closing] when the lifetime ends. */
  fun <T> bracketIfAlive(opening: () -> T, closing: () -> Unit): T? {
    if (terminated) return null
    val value = opening()
    onTermination(closing)
    return value
  }

  internal fun doTerminate() {
    val toRun = synchronized(actions) {
      if (terminated) return
      terminated = true
      actions.toList().also { actions.clear() }
    }
    for (action in toRun.asReversed()) action()
  }

  companion object {
    val Eternal: Lifetime = Lifetime()

    fun define(parent: Lifetime = Eternal): LifetimeDefinition = parent.createNested()
  }
}

class LifetimeDefinition : Lifetime() {
  val lifetime: Lifetime get() = this

  fun terminate() = doTerminate()
}

val Lifetime.isAlive: Boolean get() = !terminated
val Lifetime.isNotAlive: Boolean get() = terminated
