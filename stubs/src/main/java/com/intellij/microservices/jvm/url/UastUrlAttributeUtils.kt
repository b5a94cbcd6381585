// Stand-in for the microservices plug-in's UAST URL helpers: whether a declaration is deprecated.
package com.intellij.microservices.jvm.url

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierListOwner

object UastUrlAttributeUtils {
  @JvmStatic
  fun isUastDeclarationDeprecated(element: PsiElement?): Boolean =
    (element as? PsiModifierListOwner)?.hasAnnotation("java.lang.Deprecated") ?: false
}
