// Stand-in for the Spring plug-in's model entry points: the common model interface, the searchers that find
// auto-detected models per module (com.intellij.spring.autodetectedModelsSearcher), and the factory of local
// annotation models (one per configuration class, module and profiles).
package com.intellij.spring

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.contexts.model.LocalAnnotationModel
import com.intellij.spring.contexts.model.SpringModel
import java.util.concurrent.ConcurrentHashMap

/** A Spring model: its configuration classes. */
interface CommonSpringModel {
  val configurationClasses: Set<PsiClass>
}

interface SpringAutodetectedModelsSearcher {
  fun getAutodetectedModels(module: Module, contextModule: Module): Set<SpringModel>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SpringAutodetectedModelsSearcher> = ExtensionPointName("com.intellij.spring.autodetectedModelsSearcher")

    /** What the Spring model does for a module: the models every registered searcher finds. */
    @JvmStatic
    fun findModels(module: Module): Set<SpringModel> = EP_NAME.extensionList.flatMap { it.getAutodetectedModels(module, module) }.toSet()
  }
}

class SpringLocalModelFactory private constructor() {
  private data class ModelKey(val psiClass: PsiClass, val module: Module, val profiles: Set<String>)

  private val models = ConcurrentHashMap<ModelKey, LocalAnnotationModel>()

  /** The model of a configuration class (one per class, module and profiles). */
  fun getOrCreateLocalAnnotationModel(psiClass: PsiClass, module: Module, profiles: Set<String>): LocalAnnotationModel? =
    models.computeIfAbsent(ModelKey(psiClass, module, profiles)) { LocalAnnotationModel(psiClass, module, profiles) }

  companion object {
    private val INSTANCE = SpringLocalModelFactory()

    @JvmStatic
    fun getInstance(): SpringLocalModelFactory = INSTANCE
  }
}
