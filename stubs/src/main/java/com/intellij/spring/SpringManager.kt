// Stand-in for the Spring plug-in's model manager: a module's combined model is made of a local model per
// @Configuration class in the module's files, a local XML model per XML file of the module whose root is <beans> in the
// Spring beans namespace, and the models the registered searchers find.
package com.intellij.spring

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.xml.XmlFile
import com.intellij.spring.contexts.model.LocalXmlModel
import com.intellij.spring.contexts.model.SpringModel

class SpringManager(private val project: Project) {
  fun getCombinedModel(module: Module): SpringModel {
    val files = PsiManager.getInstance(project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }
    val configurations = files.flatMap { it.children.filterIsInstance<PsiClass>() }
      .filter { it.hasAnnotation("org.springframework.context.annotation.Configuration") }
    val models = LinkedHashSet<CommonSpringModel>()
    configurations.mapNotNullTo(models) { SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(it, module, emptySet()) }
    files.filterIsInstance<XmlFile>()
      .filter { it.rootTag?.run { localName == "beans" && namespace == "http://www.springframework.org/schema/beans" } == true }
      .mapTo(models) { LocalXmlModel(it, module) }
    models += SpringAutodetectedModelsSearcher.findModels(module)
    return SpringModel(models, module)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringManager = project.getService(SpringManager::class.java)
  }
}

object SpringModelVisitorUtils {
  /** The XML models among the model's parts (nested combined models included). */
  @JvmStatic
  fun getLocalXmlModels(model: CommonSpringModel): Set<com.intellij.spring.contexts.model.LocalXmlModel> = when (model) {
    is com.intellij.spring.contexts.model.LocalXmlModel -> setOf(model)
    is SpringModel -> model.models.flatMapTo(LinkedHashSet()) { getLocalXmlModels(it) }
    else -> emptySet()
  }
}
