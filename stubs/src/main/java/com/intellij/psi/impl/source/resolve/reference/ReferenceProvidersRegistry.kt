// Stand-in for the host's reference provider registry: asks every reference contributor the descriptors register
// (com.intellij.psi.referenceContributor) whose language fits the element ("UAST" fits all) for its references.
package com.intellij.psi.impl.source.resolve.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import host.Descriptors
import host.Host

object ReferenceProvidersRegistry {
  const val EP_NAME: String = "com.intellij.psi.referenceContributor"

  @JvmStatic
  fun getReferencesFromProviders(element: PsiElement): Array<PsiReference> {
    val registrar = PsiReferenceRegistrar()
    for (entry in Descriptors.extensions(EP_NAME)) {
      val language = entry.attributes["language"]
      if (language != null && language != "UAST" && language != element.language?.getID()) continue
      (Host.extensionInstance(entry) as PsiReferenceContributor).registerReferenceProviders(registrar)
    }
    return registrar.getReferences(element)
  }
}
