// Stand-in for the host's project: a folder on disk with a name, a base path and its own services.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager

interface Project : ComponentManager {
  val name: String
  val basePath: String?
  val isOpen: Boolean get() = !isDisposed
  val isDefault: Boolean get() = false
}

/** Marker: the job may run while indexes are being built. */
interface DumbAware

abstract class ProjectManager {
  abstract val openProjects: Array<Project>
  abstract val defaultProject: Project

  companion object {
    @JvmStatic
    fun getInstance(): ProjectManager = host.Host.projectManager
  }
}
