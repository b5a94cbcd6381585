// Stand-in for the host's reference contributor: registers reference providers (extension point
// com.intellij.psi.referenceContributor; see impl/source/resolve/reference/ReferenceProvidersRegistry).
package com.intellij.psi

abstract class PsiReferenceContributor {
  abstract fun registerReferenceProviders(registrar: PsiReferenceRegistrar)
}
