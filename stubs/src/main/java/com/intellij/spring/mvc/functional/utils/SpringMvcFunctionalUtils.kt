// Stand-in for the Spring MVC plug-in's functional-route helpers: the request-predicate and route-builder method names,
// and the URL mappings of a RouterFunction bean (each predicate or builder call in the bean's declaration whose first
// argument is a string: its path under the prefixes of the nest and path calls around it, and its HTTP method).
package com.intellij.spring.mvc.functional.utils

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.mvc.jam.RequestMethod
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.mappings.UrlMappingPsiBasedElement
import com.intellij.util.Processor
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UastSources

object SpringMvcFunctionalRequestPredicateMethods {
  private val HTTP = RequestMethod.entries.map { it.name }

  @JvmStatic
  fun methodNames(): List<String> = HTTP + listOf("path", "nest", "route", "pathExtension") + HTTP.map { it.lowercase() }

  /** The HTTP method a predicate or builder method stands for, or null. */
  @JvmStatic
  fun httpMethod(methodName: String?): RequestMethod? = RequestMethod.entries.firstOrNull { it.name == methodName?.uppercase() }
}

object SpringMvcFunctionalUtil {
  @JvmStatic
  fun processRouterFunctionUrlMappings(bean: CommonSpringBean, isReactive: Boolean, module: Module,
                                       processor: Processor<in UrlMappingElement>): Boolean {
    val declaration = bean.identifyingPsiElement ?: return true
    val calls = UastSources.elements(module.project).filterIsInstance<UCallExpression>().filter { call ->
      generateSequence(call.sourcePsi) { it.parent }.any { it === declaration }
    }
    for (call in calls) {
      val method = SpringMvcFunctionalRequestPredicateMethods.httpMethod(call.methodName) ?: continue
      if (call.getArgumentForParameter(0)?.evaluate() !is String) continue
      val path = routePaths(call).joinToString("") { it.evaluate() as String }
      val target: PsiElement = call.sourcePsi ?: continue
      if (!processor.process(UrlMappingPsiBasedElement(path, target, null, path, arrayOf(method)))) return false
    }
    return true
  }

  /**
   * The path strings of a route call: the first string argument of each nest or path call around it (its own, or that of
   * its path(...) predicate), outermost first, then the call's own.
   */
  internal fun routePaths(call: UCallExpression): List<UExpression> =
    generateSequence(call.sourcePsi) { it.parent }.mapNotNull { UastSources.find(it) as? UCallExpression }
      .filter { it === call || it.methodName == "nest" || it.methodName == "path" }
      .mapNotNull { c -> c.getArgumentForParameter(0)?.let { (it as? UCallExpression)?.getArgumentForParameter(0) ?: it } }
      .filter { it.evaluate() is String }.toList().asReversed()
}
