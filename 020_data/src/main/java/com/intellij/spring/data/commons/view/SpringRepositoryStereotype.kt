/*
 * Defines a bean stereotype labelled "Repository" that accepts only beans listed among the
 * module's repositories.
 */
package com.intellij.spring.data.commons.view

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.toolWindow.beans.SpringBeanStereotype

class SpringRepositoryStereotype : SpringBeanStereotype(
  "repository",
  null,
  { "Repository" }
) {
  override fun accept(pointer: SpringBeanPointer<*>, module: Module): Boolean {
    // Checks the bean against the full repository list, which is fetched again on every call.
    return RepositoriesSearchUtil.getAllRepositories(module, true).contains(pointer.springBean)
  }

  override fun getDocumentationElement(pointer: SpringBeanPointer<*>): PsiElement? {
    // Falls back to the inherited element only when the bean has no class.
    return pointer.beanClass ?: super.getDocumentationElement(pointer)
  }
}
