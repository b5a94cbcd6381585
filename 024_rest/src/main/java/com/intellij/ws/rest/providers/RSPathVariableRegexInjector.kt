/*
 * Gives the path-variable regex injector a pattern that matches the value attribute of the REST
 * path annotation, under either its javax or its jakarta name.
 */
package com.intellij.ws.rest.providers

import com.intellij.microservices.jvm.pathvars.PathVariableRegexInjector
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.UastPatterns
import com.intellij.ws.rest.constants.RSAnnotations

class RSPathVariableRegexInjector : PathVariableRegexInjector() {
  /**
   * As a Kotlin object, Holder builds the pattern on first access and then reuses that one
   * instance.
   */
  private object Holder {
    val PATTERN: UExpressionPattern<*, *> = UastPatterns.uExpression()
      .annotationParam(StandardPatterns.string().oneOf(RSAnnotations.PATH.javax(), RSAnnotations.PATH.jakarta()), "value")
  }

  override fun getPattern(): UExpressionPattern<*, *> = Holder.PATTERN
}
