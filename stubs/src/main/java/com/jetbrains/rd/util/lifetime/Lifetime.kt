// Stand-in for the rd library's lifetimes: a scope that nests, runs its termination actions once (last added first)
// and cancels its coroutine scope when it ends.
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

  /** A scope of coroutines that is cancelled when this lifetime ends. */
  val coroutineScope: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope -> onTermination { scope.cancel() } }
  }

  /** Runs [action] when this lifetime ends; returns false (and does not run it) when it has already ended. */
  fun onTermination(action: () -> Unit): Boolean {
    synchronized(actions) {
      if (!isAlive) return false
      actions += action
    }
    return true
  }

  fun createNested(): LifetimeDefinition = LifetimeDefinition().also { child ->
    if (!onTermination { child.terminate() }) child.terminate()
  }

  /** Runs [opening] now and [closing] when this lifetime ends, both only if it is alive. */
  fun bracketIfAlive(opening: () -> Unit, closing: () -> Unit) {
    if (!isAlive) return
    opening()
    if (!onTermination(closing)) closing()
  }

  fun <T> bracketIfAliveEx(opening: () -> T, closing: (T) -> Unit) {
    if (!isAlive) return
    val value = opening()
    if (!onTermination { closing(value) }) closing(value)
  }

  protected fun terminateLifetime(): Boolean {
    val toRun = synchronized(actions) {
      if (!isAlive) return false
      isAlive = false
      actions.toList().also { actions.clear() }
    }
    toRun.asReversed().forEach { it() }
    return true
  }

  companion object {
    /** The lifetime that never ends. */
    @JvmStatic
    val Eternal: Lifetime = Lifetime()
  }
}

val Lifetime.isNotAlive: Boolean get() = !isAlive

/** A lifetime that its owner ends with [terminate]. */
class LifetimeDefinition : Lifetime() {
  val lifetime: Lifetime get() = this

  fun terminate(): Boolean = terminateLifetime()
}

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
