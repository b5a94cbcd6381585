// Stand-in for the host's Spring beans tool window grouping: registered stereotypes (extension point
// com.intellij.spring.beanStereotype) that accept beans; a bean is shown under every stereotype that accepts it.
package com.intellij.spring.toolWindow.beans

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.spring.model.SpringBeanPointer
import javax.swing.Icon

abstract class SpringBeanStereotype(val id: String, val icon: Icon?, private val presentableName: () -> String) {
  val name: String get() = presentableName()

  abstract fun accept(pointer: SpringBeanPointer<*>, module: Module): Boolean

  open fun getDocumentationElement(pointer: SpringBeanPointer<*>): PsiElement? = null

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SpringBeanStereotype> = ExtensionPointName("com.intellij.spring.beanStereotype")

    /** The stereotypes the tool window groups the bean under. */
    @JvmStatic
    fun getStereotypes(pointer: SpringBeanPointer<*>, module: Module): List<SpringBeanStereotype> =
      EP_NAME.extensionList.filter { it.accept(pointer, module) }
  }
}
