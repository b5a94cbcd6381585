// Stand-in for the host's persisted state base: properties declared with property(default) remember their name and
// default, so a state can tell which of them still hold their defaults.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class StoredProperty<T>(private val defaultValue: T) : ReadWriteProperty<BaseState, T> {
  var name: String? = null
    internal set
  private var value: T = defaultValue

  override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

  override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
    this.value = value
  }

  fun isEqualToDefault(): Boolean = value == defaultValue
}

abstract class BaseState {
  private val properties = ArrayList<StoredProperty<Any>>()

  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any>> = properties

  protected fun <T> property(defaultValue: T): PropertyProvider<T> = PropertyProvider(defaultValue)

  inner class PropertyProvider<T>(private val defaultValue: T) {
    @Suppress("UNCHECKED_CAST")
    operator fun provideDelegate(thisRef: BaseState, property: KProperty<*>): StoredProperty<T> =
      object : StoredProperty<T>(defaultValue) {}.also {
        it.name = property.name
        properties.add(it as StoredProperty<Any>)
      }
  }
}
