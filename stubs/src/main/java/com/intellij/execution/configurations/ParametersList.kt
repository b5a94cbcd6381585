// Stand-in for the host's command-line parameter list: an editable list of arguments with "-Dname=value" look-up.
package com.intellij.execution.configurations

import com.intellij.util.execution.ParametersListUtil

class ParametersList {
  private val parameters = ArrayList<String>()

  val list: List<String> get() = ArrayList(parameters)

  operator fun get(index: Int): String = parameters[index]

  operator fun set(index: Int, value: String) {
    parameters[index] = value
  }

  fun add(parameter: String) {
    parameters += parameter
  }

  fun addAll(parameters: List<String>) {
    this.parameters += parameters
  }

  /** Splits a command line (double quotes group) and adds its parts. */
  fun addParametersString(parameters: String?) {
    if (parameters.isNullOrBlank()) return
    ParametersListUtil.parseToArray(parameters).forEach { add(it.removeSurrounding("\"")) }
  }

  /** The parameters joined by spaces, each one holding a space quoted. */
  val parametersString: String
    get() = parameters.joinToString(" ") { if (' ' in it && !it.startsWith("\"")) "\"$it\"" else it }

  /** The value of the last "-D[name]=value" parameter ("" for "-D[name]"), or null. */
  fun getPropertyValue(name: String): String? {
    val prefix = "-D$name"
    for (p in parameters.asReversed()) {
      if (p == prefix) return ""
      if (p.startsWith("$prefix=")) return p.substring(prefix.length + 1)
    }
    return null
  }

  override fun toString(): String = parametersString
}
