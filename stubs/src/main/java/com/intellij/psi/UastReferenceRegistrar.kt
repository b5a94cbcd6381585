// Stand-in for the host's UAST reference registration: providers on UAST elements, and providers "by usage" for
// strings whose value is used where a pattern matches (directly, or through a variable the string initializes).
// Both the Kotlin top-level form and the Java-style UastReferenceRegistrar form are offered.
package com.intellij.psi

import com.intellij.openapi.util.Key
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UInjectionHost
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.UastSources
import org.jetbrains.uast.toUElement

/** Under this key a by-usage provider finds the PSI element where the value is used. */
@JvmField
val USAGE_PSI_ELEMENT: Key<PsiElement> = Key.create("uast.reference.usage.psi")

abstract class UastReferenceProvider {
  abstract fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference>
}

/** A string literal held in a variable: `String name = "x";`. */
fun uInjectionHostInVariable(): UExpressionPattern.Capture<UExpression> =
  UExpressionPattern.Capture(UExpression::class.java, listOf<(UExpression, ProcessingContext) -> Boolean>({ e, _ -> e is UInjectionHost && e.uastParent is UVariable }))

/**
 * References on string literals: where [usagePattern] accepts the literal itself, or, when [expressionPattern] accepts
 * it, at each use of the variable it initializes that [usagePattern] accepts. The provider finds the use under
 * [USAGE_PSI_ELEMENT].
 */
fun PsiReferenceRegistrar.registerReferenceProviderByUsage(
  expressionPattern: ElementPattern<out UElement>,
  usagePattern: ElementPattern<out UElement>,
  provider: UastReferenceProvider,
  priority: Double = PsiReferenceRegistrar.DEFAULT_PRIORITY,
) {
  registerReferences(priority) { psi ->
    val host = psi.toUElement() as? UExpression
    if (host !is UInjectionHost) return@registerReferences PsiReference.EMPTY_ARRAY
    val usages = ArrayList<UElement>()
    if (usagePattern.accepts(host)) {
      usages += host
    }
    else if (expressionPattern.accepts(host)) {
      val variable = (host.uastParent as? UVariable)?.sourcePsi
      if (variable != null) {
        usages += UastSources.elements(psi.project)
          .filter { it is UReferenceExpression && it.resolve() == variable && usagePattern.accepts(it) }
      }
    }
    usages.flatMap { usage ->
      val context = ProcessingContext()
      context.put(USAGE_PSI_ELEMENT, usage.sourcePsi)
      provider.getReferencesByElement(host, context).asList()
    }.toTypedArray()
  }
}

/** References on string literals that [usagePattern] accepts, directly or through a variable they initialize. */
fun PsiReferenceRegistrar.registerReferenceProviderByUsage(usagePattern: ElementPattern<out UElement>, provider: UastReferenceProvider) =
  registerReferenceProviderByUsage(uInjectionHostInVariable(), usagePattern, provider)

object UastReferenceRegistrar {
  @JvmStatic
  fun registerReferenceProviderByUsage(registrar: PsiReferenceRegistrar,
                                       expressionPattern: ElementPattern<out UElement>,
                                       usagePattern: ElementPattern<out UElement>,
                                       provider: UastReferenceProvider,
                                       priority: Double) {
    registrar.registerReferenceProviderByUsage(expressionPattern, usagePattern, provider, priority)
  }
}
