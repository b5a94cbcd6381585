// Stand-in for the host's Gradle build-script model: per module, the script's ext properties and the plug-in models
// read from it (plain data: no script is parsed; applyChanges counts the writes).
package com.android.tools.idea.gradle.dsl.api

import com.android.tools.idea.gradle.dsl.api.ext.ExtModel
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.gradle.util.GradleConstants
import java.util.concurrent.ConcurrentHashMap

class GradleBuildModel(val module: Module) {
  private val ext = ExtModel()
  private val models = ConcurrentHashMap<Class<*>, Any>()
  var psiFile: PsiFile? = null
  var appliedChanges: Int = 0
    private set

  fun ext(): ExtModel = ext

  /** The plug-in model of the given class over this script (its constructor takes the build model). */
  fun getModel(modelClass: Class<*>): Any = models.computeIfAbsent(modelClass) {
    modelClass.getDeclaredConstructor(GradleBuildModel::class.java).newInstance(this)
  }

  fun applyChanges() {
    appliedChanges++
  }
}

class ProjectBuildModel private constructor(private val project: Project) {
  private val modules = ConcurrentHashMap<Module, GradleBuildModel>()

  /** The build model of a Gradle-linked module, or null for any other module. */
  fun getModuleBuildModel(module: Module): GradleBuildModel? {
    if (ExternalSystemModulePropertyManager.getInstance(module).externalSystemId != GradleConstants.SYSTEM_ID.id) return null
    return modules.computeIfAbsent(module) { GradleBuildModel(it) }
  }

  companion object {
    private val models = ConcurrentHashMap<Project, ProjectBuildModel>()

    @JvmStatic
    fun get(project: Project): ProjectBuildModel = models.computeIfAbsent(project) { ProjectBuildModel(it) }
  }
}
