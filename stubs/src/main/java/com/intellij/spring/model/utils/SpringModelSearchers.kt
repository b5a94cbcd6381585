// Stand-in for the Spring plug-in's bean search: the beans of a model whose class is the searched class or inherits it.
// A model's beans are its configuration classes and their @Bean methods (an XML model gives its own); searching
// outside libraries keeps the beans declared in a module's files.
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

  private fun beans(model: CommonSpringModel): List<CommonSpringBean> = when (model) {
    is LocalXmlModel -> model.beans
    is com.intellij.spring.contexts.model.SpringModel -> model.models.flatMap { beans(it) }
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
