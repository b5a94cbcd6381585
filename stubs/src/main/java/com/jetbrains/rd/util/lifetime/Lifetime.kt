// Stand-in for the protocol library's lifetimes: a tree of nested lifetimes. Terminating one terminates its nested
// lifetimes first, then runs its own termination actions in reverse order, once; an action added after the end runs at
// once. Its coroutine scope is cancelled when it ends.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime internal constructor() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  var isAlive: Boolean = true
    private set

  /** Runs [action] when this lifetime ends, or at once when it has already ended. */
  fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  /** Adds [action] to run when this lifetime ends; false (and the action does not run) when it has already ended. */
  fun onTerminationIfAlive(action: () -> Unit): Boolean = synchronized(actions) {
    if (!isAlive) false else { actions.add(action); true }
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
    if (!isAlive) return null
    val value = opening()
    onTermination(closing)
    return value
  }

  fun <T> bracketIfAliveEx(opening: () -> T, closing: (T) -> Unit) {
    if (!isAlive) return
    val value = opening()
    onTermination { closing(value) }
  }

  protected fun terminateLifetime(): Boolean {
    val toRun = synchronized(actions) {
      if (!isAlive) return false
      isAlive = false
      actions.toList().also { actions.clear() }
    }
    for (action in toRun.asReversed()) action()
    return true
  }

  companion object {
    /** The lifetime that never ends. */
    @JvmStatic
    val Eternal: Lifetime = Lifetime()

    fun define(parent: Lifetime = Eternal): LifetimeDefinition = parent.createNested()
  }
}

/** A lifetime that its owner ends with [terminate]. */
class LifetimeDefinition() : Lifetime() {
  /** A definition that ends with [parent]. */
  constructor(parent: Lifetime) : this() {
    parent.onTermination { terminate() }
  }

  val lifetime: Lifetime get() = this

  fun terminate(): Boolean = terminateLifetime()
}

val Lifetime.isNotAlive: Boolean get() = !isAlive

/** The top-level form of [Lifetime.isAlive] that callers import. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Lifetime.isAlive: Boolean get() = this.isAlive

/** Gives a new nested lifetime on each [next], ending the one given before. */
class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition? = null

  @Synchronized
  fun next(): LifetimeDefinition {
    current?.terminate()
    return parent.createNested().also { current = it }
  }

  @Synchronized
  fun terminateCurrent() {
    current?.terminate()
  }
}

/** A lifetime that ends when either of the two ends. */
fun Lifetime.intersect(other: Lifetime): Lifetime = createNested().also { both -> other.onTermination { both.terminate() } }
