// Stand-in for the microservices plug-in's path-variable regex injection (com.intellij.microservices.pathVariableRegexInjector):
// a string that the injector's pattern accepts gets the regular-expression language in its "{name:regex}" parts (the
// regex may hold braces of its own, as in a quantifier "{3}").
package com.intellij.microservices.jvm.pathvars

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.patterns.uast.UExpressionPattern
import org.jetbrains.uast.UExpression

abstract class PathVariableRegexInjector {
  abstract fun getPattern(): UExpressionPattern<*, *>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<PathVariableRegexInjector> = ExtensionPointName("com.intellij.microservices.pathVariableRegexInjector")

    /** What the injection host does: the regular expressions of the "{name:regex}" parts, when a registered injector takes the string. */
    @JvmStatic
    fun regexesToInject(expression: UExpression): List<String> {
      if (EP_NAME.extensionList.none { it.getPattern().accepts(expression) }) return emptyList()
      val text = expression.evaluate() as? String ?: return emptyList()
      return Regex("\\{\\s*[^}:]+\\s*:((?:[^{}]|\\{[^{}]*})*)}").findAll(text).map { it.groupValues[1].trim() }.toList()
    }
  }
}
