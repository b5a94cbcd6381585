// Stand-in for the host's persisted component state: a component holding a state (BaseState.kt) (kept in memory here: nothing is written to disk).
package com.intellij.openapi.components

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [])

@Retention(AnnotationRetention.RUNTIME)
annotation class Storage(val value: String = "")

abstract class SimplePersistentStateComponent<S : BaseState>(initialState: S) {
  var state: S = initialState
    private set

  open fun loadState(state: S) {
    this.state = state
  }
}
