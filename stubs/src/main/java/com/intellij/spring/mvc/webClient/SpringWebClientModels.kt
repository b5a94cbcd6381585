// Stand-in for the Spring MVC plug-in's HTTP client models (WebClient, WebTestClient, RestClient, RestOperations and
// TestRestTemplate): the base URL and HTTP method of a client call, read from its UAST call chain. The base URL is the
// string given to create(...)/baseUrl(...)/rootUri(...) in the chain, or in the initializer of the variable the chain
// starts from; the method is a call named as an HTTP method in the chain, or an HttpMethod.X argument.
package com.intellij.spring.mvc.webClient

import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.toUElement

interface SpringWebClientModel {
  fun findBaseUrl(call: UCallExpression): String?

  fun findHttpMethod(call: UCallExpression): String?
}

open class UastChainWebClientModel(private val baseUrlMethods: Set<String>) : SpringWebClientModel {
  override fun findBaseUrl(call: UCallExpression): String? =
    chain(call).firstNotNullOfOrNull { c -> if (c.methodName in baseUrlMethods) c.getArgumentForParameter(0)?.evaluate() as? String else null }

  override fun findHttpMethod(call: UCallExpression): String? = chain(call).firstNotNullOfOrNull { c ->
    c.methodName?.uppercase()?.takeIf { it in HTTP_METHODS } ?: c.valueArguments.firstNotNullOfOrNull { argument ->
      argument.sourcePsi?.text?.substringAfterLast('.')?.takeIf { argument is UReferenceExpression && it in HTTP_METHODS }
    }
  }

  /** The call, the calls of its receivers, and those of the initializer of the variable the chain starts from. */
  private fun chain(call: UCallExpression): List<UCallExpression> {
    val calls = ArrayList<UCallExpression>()
    var expression: UExpression? = call
    val seen = HashSet<UExpression>()
    while (expression != null && seen.add(expression)) {
      expression = when (expression) {
        is UCallExpression -> { calls += expression; expression.receiver }
        is UQualifiedReferenceExpression -> expression.selector
        is UReferenceExpression -> (expression.resolve().toUElement() as? UVariable)?.uastInitializer
        else -> null
      }
    }
    return calls
  }

  companion object {
    private val HTTP_METHODS = setOf("GET", "HEAD", "POST", "PUT", "PATCH", "DELETE", "OPTIONS", "TRACE")
  }
}
