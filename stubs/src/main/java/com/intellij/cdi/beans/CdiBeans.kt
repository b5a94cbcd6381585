// Stand-in for the host's CDI bean model: bean descriptors (plain data) and the annotations-provider extension point.
package com.intellij.cdi.beans

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

interface CdiBeanDescriptor {
  val identifyingElement: PsiElement
}

/** A managed bean: a class found by the CDI model. */
open class ManagedBeanDescriptor(override val identifyingElement: PsiElement) : CdiBeanDescriptor

/** Names more annotations that make a class a CDI bean. */
interface CdiAnnotationsProvider {
  fun getCustomBeanAnnotations(): List<String?>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<CdiAnnotationsProvider> = ExtensionPointName("com.intellij.cdi.annotationsProvider")
  }
}
