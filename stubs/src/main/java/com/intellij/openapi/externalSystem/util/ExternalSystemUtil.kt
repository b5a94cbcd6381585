// Stand-in for the host's external system helpers: module ids and a project refresh (no build tool runs; the refresh
// is recorded and reported as a success).
package com.intellij.openapi.externalSystem.util

import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.externalSystem.importing.ImportSpecBuilder
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.module.Module
import java.util.concurrent.CopyOnWriteArrayList

object ExternalSystemApiUtil {
  @JvmStatic
  fun getExternalProjectId(module: Module): String? = ExternalSystemModulePropertyManager.getInstance(module).linkedProjectId
}

object ExternalSystemUtil {
  /** The paths refreshed so far. */
  @JvmField
  val refreshedPaths: MutableList<String> = CopyOnWriteArrayList()

  @JvmStatic
  fun refreshProject(externalProjectPath: String, importSpec: ImportSpecBuilder) {
    refreshedPaths += externalProjectPath
    importSpec.build().callback?.onSuccess(DataNode(ProjectData(externalProjectPath.substringAfterLast('/'), externalProjectPath)))
  }
}
