// Stand-in for the Spring plug-in's model manager: a module's combined model, made of the local models of its
// configuration classes (classes meta-annotated with @Configuration in the module's files).
package com.intellij.spring

import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.spring.contexts.model.SpringLocalModelUtils
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.utils.SpringModelSearchers

class SpringManager(private val project: Project) {
  fun getCombinedModel(module: Module): SpringModel {
    val configurations = SpringModelSearchers.moduleClasses(module)
      .filter { MetaAnnotationUtil.isMetaAnnotated(it, listOf("org.springframework.context.annotation.Configuration")) }.toSet()
    return SpringModel(SpringLocalModelUtils.getLocalAnnotationModels(module, configurations, emptySet()), module)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringManager = project.getService(SpringManager::class.java)
  }
}
