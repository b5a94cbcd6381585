// Stand-in for the Gradle plug-in's constants and module data look-up.
package org.jetbrains.plugins.gradle.util

import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.externalSystem.ProjectSystemId
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.module.Module

object GradleConstants {
  @JvmField
  val SYSTEM_ID: ProjectSystemId = ProjectSystemId("GRADLE")
}

object GradleUtil {
  /** The Gradle module data of a Gradle-linked module, or null. */
  @JvmStatic
  fun findGradleModuleData(module: Module): DataNode<ModuleData>? {
    val manager = ExternalSystemModulePropertyManager.getInstance(module)
    if (manager.externalSystemId != GradleConstants.SYSTEM_ID.id) return null
    val id = manager.linkedProjectId ?: return null
    return DataNode(ModuleData(id, module.name, manager.linkedProjectPath ?: ""))
  }
}
