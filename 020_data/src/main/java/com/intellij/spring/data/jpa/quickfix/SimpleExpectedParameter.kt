/*
 * Adapts a RepositoryParameter to ExpectedParameter, so JVM create-method actions can read its
 * type and name.
 */
package com.intellij.spring.data.jpa.quickfix

import com.intellij.lang.jvm.actions.ExpectedParameter
import com.intellij.lang.jvm.actions.ExpectedType

internal class SimpleExpectedParameter(val repositoryParameter: RepositoryParameter) : ExpectedParameter {
  /**
   * Recomputed on every access. It is empty when the parameter has no type, otherwise one
   * SimpleExpectedType.
   */
  override val expectedTypes: List<ExpectedType>
    get() {
      val type = repositoryParameter.type
      return if (type != null) {
        listOf(SimpleExpectedType(type))
      } else {
        listOf()
      }
    }
  override val semanticNames: Collection<String>
    get() = listOf(repositoryParameter.name)
}
