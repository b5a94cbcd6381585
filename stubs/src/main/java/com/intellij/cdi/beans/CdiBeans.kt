// Stand-in for the host's CDI bean model: bean descriptors (plain data), the annotations-provider extension point, and
// the beans of a module: its classes that carry a scope annotation or an annotation a registered provider names.
package com.intellij.cdi.beans

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement

object CdiBeans {
  private val SCOPES = listOf("ApplicationScoped", "RequestScoped", "SessionScoped", "Dependent")
    .flatMap { listOf("jakarta.enterprise.context.$it", "javax.enterprise.context.$it") }

  @JvmStatic
  fun getBeans(module: Module): List<ManagedBeanDescriptor> {
    val annotations = SCOPES + CdiAnnotationsProvider.EP_NAME.extensionList.flatMap { it.getCustomBeanAnnotations() }.filterNotNull()
    return JavaPsiFacade.getInstance(module.project).knownClasses
      .filter { c -> ModuleUtilCore.findModuleForPsiElement(c) == module && annotations.any { c.hasAnnotation(it) } }
      .map { ManagedBeanDescriptor(it) }
  }
}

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
