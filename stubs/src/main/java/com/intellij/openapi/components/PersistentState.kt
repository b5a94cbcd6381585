// Stand-in for the host's persisted component state: a state object whose properties are declared with defaults, and a
// component holding one (kept in memory here: nothing is written to disk).
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [])

@Retention(AnnotationRetention.RUNTIME)
annotation class Storage(val value: String = "")

abstract class BaseState {
  private var modificationCount = 0L

  /** How many times a property was changed. */
  val modificationCountValue: Long get() = modificationCount

  protected fun <T> property(defaultValue: T): ReadWriteProperty<BaseState, T> = object : ReadWriteProperty<BaseState, T> {
    private var value = defaultValue

    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      if (this.value != value) {
        this.value = value
        modificationCount++
      }
    }
  }
}

abstract class SimplePersistentStateComponent<S : BaseState>(initialState: S) {
  var state: S = initialState
    private set

  open fun loadState(state: S) {
    this.state = state
  }
}
