// Stand-in for the host's registration of a reference provider on the UAST elements a pattern accepts.
@file:JvmName("UastReferenceProviders")

package com.intellij.psi

import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.toUElement

fun PsiReferenceRegistrar.registerUastReferenceProvider(
  pattern: ElementPattern<out UElement>,
  provider: UastReferenceProvider,
  priority: Double = PsiReferenceRegistrar.DEFAULT_PRIORITY,
) {
  registerReferences(priority) { psi ->
    val element = psi.toUElement()
    if (element != null && pattern.accepts(element)) provider.getReferencesByElement(element, ProcessingContext()) else PsiReference.EMPTY_ARRAY
  }
}
