// Stand-in for the host's Gradle "ext" block model: named properties with a value (NONE until set).
package com.android.tools.idea.gradle.dsl.api.ext

import java.util.concurrent.ConcurrentHashMap

class GradlePropertyModel(val name: String) {
  enum class ValueType { NONE, STRING, INTEGER, BOOLEAN, REFERENCE, UNKNOWN }

  var value: Any? = null
    private set

  val valueType: ValueType
    get() = when (value) {
      null -> ValueType.NONE
      is String -> ValueType.STRING
      is Int -> ValueType.INTEGER
      is Boolean -> ValueType.BOOLEAN
      else -> ValueType.UNKNOWN
    }

  fun setValue(value: Any) {
    this.value = value
  }

  /** The script line: a string value is written as a string literal. */
  override fun toString(): String = "$name = " + if (value is String) "'$value'" else "$value"
}

class ExtModel {
  private val properties = ConcurrentHashMap<String, GradlePropertyModel>()

  /** The property of that name; one without a value (type NONE) when the script has none yet. */
  fun findProperty(name: String): GradlePropertyModel = properties.computeIfAbsent(name) { GradlePropertyModel(it) }
}
