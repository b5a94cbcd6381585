// Stand-in for the Spring plug-in's context models: a local model of one configuration class, and a combined model of
// several models in a module (its configuration classes are theirs together).
package com.intellij.spring.contexts.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.SpringLocalModelFactory

open class LocalAnnotationModel(val config: PsiClass, val module: Module, val activeProfiles: Set<String>) : CommonSpringModel {
  override val configurationClasses: Set<PsiClass> get() = setOf(config)

  override fun equals(other: Any?): Boolean =
    other is LocalAnnotationModel && other.javaClass == javaClass && other.config == config && other.module == module && other.activeProfiles == activeProfiles

  override fun hashCode(): Int = listOf(config, module, activeProfiles).hashCode()

  override fun toString(): String = "${javaClass.simpleName}(${config.qualifiedName})"
}

class SpringModel(val models: Set<CommonSpringModel>, val module: Module?) : CommonSpringModel {
  override val configurationClasses: Set<PsiClass> get() = models.flatMapTo(LinkedHashSet()) { it.configurationClasses }

  override fun equals(other: Any?): Boolean = other is SpringModel && other.models == models && other.module == module
  override fun hashCode(): Int = listOf(models, module).hashCode()
  override fun toString(): String = "SpringModel(${configurationClasses.mapNotNull { it.qualifiedName }.sorted()})"
}

object SpringLocalModelUtils {
  @JvmStatic
  fun getLocalAnnotationModels(module: Module, classes: Set<PsiClass>, profiles: Set<String>): Set<CommonSpringModel> =
    classes.mapNotNullTo(LinkedHashSet()) { SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(it, module, profiles) }
}
