// Stand-in for the Spring MVC plug-in's WebFlux route references: the URL path context of a route string (HTTP
// schemes, and the method of the predicate it is given to), and references from pathVariable("name") to the string
// that declares "{name}" in the route of the handler that reads it.
package com.intellij.spring.mvc.functional.references

import com.intellij.microservices.jvm.pathvars.PathVariableReferenceProvider
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.UastReferenceProvider
import com.intellij.spring.mvc.functional.utils.SpringMvcFunctionalRequestPredicateMethods
import com.intellij.spring.mvc.functional.utils.SpringMvcFunctionalUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.ULiteralExpression
import org.jetbrains.uast.UastSources
import org.jetbrains.uast.toUElement

object WebfluxUrlPathSpecification {
  @JvmStatic
  fun getUrlPathContext(element: PsiElement): UrlPathContext {
    val call = element.toUElement()?.uastParent as? UCallExpression
    return UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES,
                                            SpringMvcFunctionalRequestPredicateMethods.httpMethod(call?.methodName)?.name)
  }
}

object ServerRequestPathVariableReferenceProvider : UastReferenceProvider() {
  override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
    val host = element.sourcePsi ?: return PsiReference.EMPTY_ARRAY
    val name = (element as? ULiteralExpression)?.value as? String ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(object : PsiReferenceBase<PsiElement>(host, true) {
      /**
       * The route is the HTTP-method call that holds the handler, or is given with it to a call (route(GET(...), handler)):
       * a lambda around the pathVariable call, or a reference to the method that makes it.
       */
      override fun resolve(): PsiElement? {
        val route = UastSources.elements(host.project).filterIsInstance<UCallExpression>().firstOrNull { call ->
          SpringMvcFunctionalRequestPredicateMethods.httpMethod(call.methodName) != null && PathVariableReferenceProvider.isInRouteHandler(call, host)
        } ?: return null
        return SpringMvcFunctionalUtil.routePaths(route).firstOrNull { (it.evaluate() as String).contains("{$name}") }?.sourcePsi
      }
    })
  }
}
