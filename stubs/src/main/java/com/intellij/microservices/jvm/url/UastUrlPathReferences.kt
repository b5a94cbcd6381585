// Stand-in for the microservices plug-in's UAST URL references: a provider given as a function of the string
// expression and its host, and injectors reading the string's value.
package com.intellij.microservices.jvm.url

import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.microservices.url.references.UrlPksParser
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.UastReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression

class UastUrlPathReferenceProvider(private val provider: (UExpression, PsiElement) -> Array<PsiReference>) : UastReferenceProvider() {
  override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
    val host = element.sourcePsi ?: return PsiReference.EMPTY_ARRAY
    return (element as? UExpression)?.let { provider(it, host) } ?: PsiReference.EMPTY_ARRAY
  }
}

/** An injector for strings of these schemes; the string is the expression's constant value. */
@JvmOverloads
fun uastUrlPathReferenceInjectorForScheme(schemes: List<String>, parser: UrlPksParser = UrlPksParser()): UrlPathReferenceInjector<UExpression> =
  UrlPathReferenceInjector.create(schemes, parser) { it.evaluate() as? String }
