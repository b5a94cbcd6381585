// Stand-in for the microservices plug-in's path-variable references: each "{name}" of a URL string refers to the
// string argument of a pathVariable("name") call in the project that uses it.
package com.intellij.microservices.jvm.pathvars

import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.UastReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.ULiteralExpression
import org.jetbrains.uast.UastSources

object PathVariableReferenceProvider {
  @JvmField
  val TO_PATH_VARIABLE: UastReferenceProvider = object : UastReferenceProvider() {
    override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
      val host = element.sourcePsi ?: return PsiReference.EMPTY_ARRAY
      val text = (element as? ULiteralExpression)?.value as? String ?: return PsiReference.EMPTY_ARRAY
      val start = ElementManipulators.getValueTextRange(host).startOffset
      return Regex("\\{([^}:]+)").findAll(text).map { match ->
        val name = match.groupValues[1].trim()
        object : PsiReferenceBase<PsiElement>(host, true) {
          override fun getRangeInElement(): TextRange = TextRange.from(start + match.groups[1]!!.range.first, match.groups[1]!!.value.length)

          override fun resolve(): PsiElement? = UastSources.elements(host.project).filterIsInstance<ULiteralExpression>().firstOrNull {
            it.value == name && (it.uastParent as? UCallExpression)?.methodName == "pathVariable"
          }?.sourcePsi
        }
      }.toList<PsiReference>().toTypedArray()
    }
  }
}
