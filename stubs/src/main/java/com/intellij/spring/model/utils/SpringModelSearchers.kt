// Stand-in for the Spring plug-in's bean searches: the beans of a model are the stereotype components (classes
// meta-annotated with @Component, and @Repository classes) of its module; a search by class keeps those of the class or
// its subclasses.
package com.intellij.spring.model.utils

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiManager
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.SpringModelSearchParameters
import com.intellij.spring.model.jam.stereotype.SpringStereotypeBean

object SpringModelSearchers {
  @JvmStatic
  fun findBeans(model: SpringModel, parameters: SpringModelSearchParameters): List<SpringBeanPointer<*>> {
    val module = model.module ?: return emptyList()
    return moduleClasses(module).filter { isSubclass(it, parameters.searchClass) }.flatMap { aClass ->
      SpringCommonUtils.getSpringBeans(aClass).ifEmpty { if (SpringCommonUtils.isStereotypeComponentOrMeta(aClass)) listOf(SpringStereotypeBean(aClass)) else emptyList() }
    }.map { BeanService.getInstance().createSpringBeanPointer(it) }
  }

  /** The classes of the module's files (top-level and nested). */
  @JvmStatic
  fun moduleClasses(module: Module): List<PsiClass> {
    fun classes(element: com.intellij.psi.PsiElement): List<PsiClass> =
      element.children.flatMap { if (it is PsiClass) listOf(it) + classes(it) else classes(it) }
    return PsiManager.getInstance(module.project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }.flatMap { classes(it) }
  }

  private fun isSubclass(aClass: PsiClass, base: PsiClass): Boolean =
    aClass == base || aClass.qualifiedName == base.qualifiedName || PsiClassType(base).isAssignableFrom(PsiClassType(aClass))
}
