// Stand-in for the microservices plug-in's path-variable references: each "{name}" of a route string refers to the
// string argument of a pathVariable("name") call in the handler of the call that is given the string.
package com.intellij.microservices.jvm.pathvars

import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.UastReferenceProvider
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.ULiteralExpression
import org.jetbrains.uast.UReferenceExpression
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

          override fun resolve(): PsiElement? {
            val route = element.uastParent as? UCallExpression ?: return null
            return UastSources.elements(host.project).filterIsInstance<ULiteralExpression>().firstOrNull { literal ->
              literal.value == name && (literal.uastParent as? UCallExpression)?.methodName == "pathVariable" &&
              literal.sourcePsi?.let { isInRouteHandler(route, it) } == true
            }?.sourcePsi
          }
        }
      }.toList<PsiReference>().toTypedArray()
    }
  }

  /**
   * Whether the element is in the handler of the route call: inside that call or the call that holds it (a lambda), or in
   * a method one of those calls is given a reference to.
   */
  internal fun isInRouteHandler(route: UCallExpression, element: PsiElement): Boolean {
    val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
    return listOfNotNull(route, route.uastParent as? UCallExpression).any { holder ->
      PsiTreeUtil.isAncestor(holder.sourcePsi, element, true) ||
      method != null && holder.valueArguments.any { (it as? UReferenceExpression)?.resolve() == method }
    }
  }
}
