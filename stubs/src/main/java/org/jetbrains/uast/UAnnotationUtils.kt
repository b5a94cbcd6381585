// Stand-in for the host's UAST annotation helpers.
package org.jetbrains.uast

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiNameValuePair

object UAnnotationUtils {
  /** The annotation holding the element and the name of the attribute it is in (null for the unnamed "value"). */
  @JvmStatic
  fun getContainingUAnnotationEntry(uElement: UElement?): Pair<UAnnotation, String?>? {
    var psi = uElement?.sourcePsi
    var attributeName: String? = null
    while (psi != null) {
      if (psi is PsiNameValuePair && attributeName == null) attributeName = psi.name
      if (psi is PsiAnnotation) {
        val annotation = psi.toUElement() as? UAnnotation ?: return null
        return annotation to attributeName
      }
      psi = psi.parent
    }
    return null
  }
}
