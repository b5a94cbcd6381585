// Stand-in for the host's suppression of the gutter marker of annotations from jars (extension point
// com.intellij.nonCodeAnnotationsMarkerSuppressor): the marker is left out when any registration suppresses it.
package com.intellij.codeInsight

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

interface NonCodeAnnotationsMarkerSuppressor {
  fun isLineMarkerSuppressed(element: PsiElement): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<NonCodeAnnotationsMarkerSuppressor> = ExtensionPointName("com.intellij.nonCodeAnnotationsMarkerSuppressor")

    /** What the marker does before it is shown. */
    @JvmStatic
    fun isSuppressed(element: PsiElement): Boolean = EP_NAME.extensionList.any { it.isLineMarkerSuppressed(element) }
  }
}
