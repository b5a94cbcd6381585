// Stand-in for the host's extended project manager: opening a folder asks the registered low-level open processors
// first; closing tells the application's close listeners. Whether each project runs in its own
// instance is the system property ide.per.project.instance.
package com.intellij.openapi.project.ex

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.nio.file.Path

class ProjectManagerEx private constructor() {
  companion object {
    private val LOW_LEVEL_OPEN_PROCESSOR_EP = ExtensionPointName<LowLevelProjectOpenProcessor>("com.intellij.lowLevelProjectOpenProcessor")
    private val INSTANCE = ProjectManagerEx()

    @JvmStatic
    val IS_PER_PROJECT_INSTANCE_ENABLED: Boolean get() = java.lang.Boolean.getBoolean("ide.per.project.instance")

    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = INSTANCE
  }

  /**
   * Opens the folder as a project, or gives null when a processor cancels. In a project's own instance the processors
   * prepare it first; otherwise one that asks for a process of its own is only logged (there is one process here).
   */
  suspend fun openProjectAsync(projectPath: Path): Project? {
    for (processor in LOW_LEVEL_OPEN_PROCESSOR_EP.extensionList) {
      if (IS_PER_PROJECT_INSTANCE_ENABLED) {
        if (processor.beforeProjectOpened(projectPath) == LowLevelProjectOpenProcessor.PrepareProjectResult.CANCEL) return null
      }
      else if (processor.shouldOpenInNewProcess(projectPath)) {
        Logger.getInstance(ProjectManagerEx::class.java).info("$processor asks for a process of its own for $projectPath")
      }
    }
    return host.Host.start(projectPath)
  }

  suspend fun forceCloseProjectAsync(project: Project): Boolean = host.Host.closeProject(project)
}
