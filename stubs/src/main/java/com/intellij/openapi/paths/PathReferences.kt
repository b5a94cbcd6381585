// Stand-in for the host's path references: providers (extension point com.intellij.pathReferenceProvider) add
// references to the path text of an element; createReferences is that pass over every registration.
package com.intellij.openapi.paths

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

class PathReference(val path: String)

abstract class PathReferenceProviderBase {
  abstract fun createReferences(psiElement: PsiElement, offset: Int, text: String?, references: MutableList<in PsiReference>, soft: Boolean): Boolean

  abstract fun getPathReference(path: String, element: PsiElement): PathReference?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<PathReferenceProviderBase> = ExtensionPointName("com.intellij.pathReferenceProvider")

    /** The references every registered provider gives for the path text that starts at the offset in the element. */
    @JvmStatic
    fun createReferences(element: PsiElement, offset: Int, text: String): List<PsiReference> {
      val references = ArrayList<PsiReference>()
      EP_NAME.extensionList.forEach { it.createReferences(element, offset, text, references, false) }
      return references
    }
  }
}
