// Stand-in for the host's reference registrar: the providers the contributors register, each a function from an
// element to its references, asked in the order of their priority (highest first).
package com.intellij.psi

class PsiReferenceRegistrar {
  private class Registration(val priority: Double, val references: (PsiElement) -> Array<PsiReference>)

  private val registrations = ArrayList<Registration>()

  /** Registers a provider given as a function (the stand-in's common form of the host's registrations). */
  fun registerReferences(priority: Double, references: (PsiElement) -> Array<PsiReference>) {
    registrations += Registration(priority, references)
  }

  /** The references all registered providers give for the element. */
  fun getReferences(element: PsiElement): Array<PsiReference> =
    registrations.sortedByDescending { it.priority }.flatMap { it.references(element).asList() }.toTypedArray()

  companion object {
    @JvmField val DEFAULT_PRIORITY: Double = 0.0
    @JvmField val HIGHER_PRIORITY: Double = 100.0
    @JvmField val LOWER_PRIORITY: Double = -100.0
  }
}
