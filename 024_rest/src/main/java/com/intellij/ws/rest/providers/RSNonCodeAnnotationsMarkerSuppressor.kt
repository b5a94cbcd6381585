/*
 * Hides the line marker on a method's name in modules that have the REST library, but only when
 * JAM registers a REST HTTP-method element for that method. Elements in other modules, or that are
 * not a method's name anchor, keep their marker.
 */
package com.intellij.ws.rest.providers

import com.intellij.codeInsight.NonCodeAnnotationsMarkerSuppressor
import com.intellij.jam.JamService
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.ws.rest.model.jam.RSHttpMethod
import com.intellij.ws.rest.utils.RSUtils
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.sourcePsiElement

class RSNonCodeAnnotationsMarkerSuppressor : NonCodeAnnotationsMarkerSuppressor {
  override fun isLineMarkerSuppressed(element: PsiElement): Boolean {
    val currentModule = ModuleUtilCore.findModuleForPsiElement(element)
    if (currentModule != null && RSUtils.hasRestLibrary(currentModule)) {
      // just suppress related-items jar marker for REST methods, which already has Open in Http Client marker
      val uMethod = UastUtils.getUParentForIdentifier(element) as? UMethod ?: return false
      // Only the identifier that anchors the method is suppressed; other elements resolving to the
      // same method keep their markers.
      if (uMethod.uastAnchor.sourcePsiElement != element) {
        return false
      }
      val psiMethod = uMethod.javaPsi
      val path = JamService.getJamService(element.project).getJamElement(
        RSHttpMethod.RS_HTTP_METHOD_JAM_KEY, psiMethod)
      // Only this exact method is checked, not its super methods.
      return path != null
    }
    return false
  }
}
