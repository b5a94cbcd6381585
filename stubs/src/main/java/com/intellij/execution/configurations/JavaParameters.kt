// Stand-in for the host's Java process parameters with editable VM and program parameter lists.
package com.intellij.execution.configurations

open class JavaParameters {
  val vmParametersList: ParametersList = ParametersList()
  val programParametersList: ParametersList = ParametersList()
  var mainClass: String? = null
}
