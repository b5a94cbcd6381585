// Stand-in for the host's anonymous-class look-up per language (com.intellij.anonymousElementProvider): the anonymous
// elements of a class in the order the compiler numbers them.
package com.intellij.navigation

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

interface AnonymousElementProvider {
  fun getAnonymousElements(parent: PsiElement): Array<PsiElement>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<AnonymousElementProvider> = ExtensionPointName("com.intellij.anonymousElementProvider")
  }
}
