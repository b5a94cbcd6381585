/*
 * Registers reference providers on string literals in Spring functional routing calls, so URLs,
 * paths and path variables written in them get references. The call patterns come from
 * WebfluxReferenceContributorKt. The first and third registrations use the same literal pattern,
 * so those literals carry both kinds of reference.
 */
package com.intellij.spring.mvc.functional.references

import com.intellij.microservices.jvm.pathvars.PathVariableReferenceProvider
import com.intellij.microservices.jvm.url.UastUrlPathReferenceProvider
import com.intellij.microservices.jvm.url.uastUrlPathReferenceInjectorForScheme
import com.intellij.microservices.jvm.url.uastUrlReferenceProvider
import com.intellij.microservices.url.UrlConstants
import com.intellij.patterns.uast.callExpression
import com.intellij.patterns.uast.injectionHostUExpression
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerReferenceProviderByUsage
import com.intellij.psi.registerUastReferenceProvider

internal class WebfluxReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // Covers literals inside matching predicate calls with URL path references for HTTP schemes.
    // The default root context is computed by WebfluxUrlPathSpecification from the same PSI
    // element.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().inCall(webfluxMethodCallPattern),
      UastUrlPathReferenceProvider { uExpression, psiElement ->
        uastUrlPathReferenceInjectorForScheme(UrlConstants.HTTP_SCHEMES)
          .withDefaultRootContextProviderFactory { WebfluxUrlPathSpecification.getUrlPathContext(psiElement) }
          .buildReferences(uExpression)
          .forPsiElement(psiElement)
      })

    // Argument 0 of a path method gets full URL references rather than path-only ones.
    registrar.registerUastReferenceProvider(
      webfluxPathCallPattern,
      uastUrlReferenceProvider(UrlConstants.HTTP_SCHEMES))

    // Registers a second provider on the same literals by usage, which adds
    // PathVariableReferenceProvider.TO_PATH_VARIABLE references next to the URL path ones.
    registrar.registerReferenceProviderByUsage(
      injectionHostUExpression().inCall(webfluxMethodCallPattern),
      PathVariableReferenceProvider.TO_PATH_VARIABLE)

    // Sends arguments of any call named pathVariable to
    // ServerRequestPathVariableReferenceProvider, without checking the declaring class.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().inCall(callExpression().withMethodName("pathVariable")),
      ServerRequestPathVariableReferenceProvider
    )
  }
}
