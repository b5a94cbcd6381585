// Stand-in for the host's data context built from key-value pairs.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

class SimpleDataContext private constructor(private val values: Map<String, Any?>, private val parent: DataContext?) : DataContext {
  override fun getData(dataId: String): Any? = if (values.containsKey(dataId)) values[dataId] else parent?.getData(dataId)

  class Builder(private val parent: DataContext?) {
    private val values = LinkedHashMap<String, Any?>()

    fun <T> add(key: DataKey<T>, value: T?): Builder = apply { values[key.name] = value }

    fun build(): DataContext = SimpleDataContext(values, parent)
  }

  companion object {
    @JvmStatic
    fun builder(): Builder = Builder(null)
  }
}
