// Stand-in for the host's data context built from key-value pairs.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

object SimpleDataContext {
  class Builder {
    private val values = HashMap<String, Any?>()

    fun <T> add(key: DataKey<T>, value: T?): Builder = apply { values[key.name] = value }

    fun build(): DataContext {
      val copy = HashMap(values)
      return DataContext { copy[it] }
    }
  }

  @JvmStatic
  fun builder(): Builder = Builder()
}
