/*
 * Decides whether the platform's marker for non-code annotations is suppressed on a given element.
 * It applies only to the name anchor of a method, and not at all in a module where Spring isn't
 * configured. The marker is hidden for request-mapping handlers, members registered as Spring
 * beans, and constructors of stereotype components.
 */
package com.intellij.spring.mvc

import com.intellij.codeInsight.NonCodeAnnotationsMarkerSuppressor
import com.intellij.jam.JamService
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.spring.model.jam.JamPsiMemberSpringBean
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.spring.mvc.model.jam.RequestMapping
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUParentForIdentifier
import org.jetbrains.uast.sourcePsiElement

internal class SpringNonCodeAnnotationsMarkerSuppressor : NonCodeAnnotationsMarkerSuppressor {
  override fun isLineMarkerSuppressed(element: PsiElement): Boolean {
    val module = ModuleUtilCore.findModuleForPsiElement(element)
    // A null module does not stop the check, so elements outside any module still go through the
    // method checks below.
    if (module != null && !SpringCommonUtils.isSpringConfigured(module)) {
      return false
    }

    // only the method's own anchor (its name identifier) is considered
    val parent = getUParentForIdentifier(element) as? UMethod
    if (parent == null || parent.uastAnchor?.sourcePsiElement != element)
      return false

    val method = parent.javaPsi

    val jamService = JamService.getJamService(element.project)
    if (jamService.getJamElement(RequestMapping.METHOD_JAM_KEY, method) != null)
      return true

    // A constructor counts only if its class is a stereotype component or meta-annotated as one; a
    // missing containing class gives false.
    return jamService.getJamElement(JamPsiMemberSpringBean.PSI_MEMBER_SPRING_BEAN_JAM_KEY, method) != null ||
           method.isConstructor &&
           method.containingClass?.let { SpringCommonUtils.isStereotypeComponentOrMeta(it) } == true
  }
}
