// Stand-in for the Spring plug-in's bean search: the beans of a model whose class is the searched class or inherits it.
// A model's beans are its configuration classes and their @Bean methods (an XML model gives its own), and the
// stereotype components (classes meta-annotated with @Component, and @Repository classes) of a combined model's module;
// searching outside libraries keeps the beans declared in a module's files.
package com.intellij.spring.model.utils

import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.contexts.model.LocalXmlModel
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.SpringModelSearchParameters
import com.intellij.spring.model.jam.JamPsiClassSpringBean
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean

object SpringModelSearchers {
  @JvmStatic
  fun findBeans(model: CommonSpringModel, params: SpringModelSearchParameters): List<SpringBeanPointer<*>> {
    val fqn = params.searchClass?.qualifiedName ?: return emptyList()
    return beans(model).filter { bean ->
      val beanClass = bean.beanClass ?: return@filter false
      (beanClass.qualifiedName == fqn || InheritanceUtil.isInheritor(beanClass, fqn)) &&
      (params.isSearchInLibraries || bean.identifyingPsiElement?.let { ModuleUtilCore.findModuleForPsiElement(it) } != null)
    }.map { BeanService.getInstance().createSpringBeanPointer(it) }
  }

  /** The classes of the module's files (top-level and nested). */
  @JvmStatic
  fun moduleClasses(module: com.intellij.openapi.module.Module): List<com.intellij.psi.PsiClass> {
    fun classes(element: com.intellij.psi.PsiElement): List<com.intellij.psi.PsiClass> =
      element.children.flatMap { if (it is com.intellij.psi.PsiClass) listOf(it) + classes(it) else classes(it) }
    return com.intellij.psi.PsiManager.getInstance(module.project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }.flatMap { classes(it) }
  }

  private fun beans(model: CommonSpringModel): List<CommonSpringBean> = when (model) {
    is LocalXmlModel -> model.beans
    is com.intellij.spring.contexts.model.SpringModel -> model.models.flatMap { beans(it) } + model.module?.let { module ->
      moduleClasses(module).flatMap { aClass ->
        SpringCommonUtils.getSpringBeans(aClass).ifEmpty {
          if (SpringCommonUtils.isStereotypeComponentOrMeta(aClass)) listOf(com.intellij.spring.model.jam.stereotype.SpringStereotypeBean(aClass)) else emptyList()
        }
      }
    }.orEmpty()
    else -> model.configurationClasses.flatMap { config ->
      listOf(JamPsiClassSpringBean(config)) +
      config.methods.filter { it.hasAnnotation("org.springframework.context.annotation.Bean") }.map { SpringJavaBean(it) }
    }
  }
}

/** Calls of a class's method (or of its constructor, when the method name is the class's simple name) in a module. */
class UCallExpressionSearchParams private constructor(val module: com.intellij.openapi.module.Module, val classFqn: String, val methodName: String) {
  companion object {
    @JvmStatic
    fun create(module: com.intellij.openapi.module.Module, classFqn: String, methodName: String): UCallExpressionSearchParams =
      UCallExpressionSearchParams(module, classFqn, methodName)
  }
}
