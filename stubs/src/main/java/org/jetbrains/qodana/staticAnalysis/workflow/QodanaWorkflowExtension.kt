// Stand-in for the static-analysis runner's workflow: the registered extensions (extension point
// org.intellij.qodana.workflowExtension) hear of the project being opened, the analysis starting and the project being
// closed. The analysis itself (inspections) is not run here.
package org.jetbrains.qodana.staticAnalysis.workflow

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.ex.ProjectManagerEx
import org.jetbrains.qodana.staticAnalysis.inspections.config.QodanaConfig
import org.jetbrains.qodana.staticAnalysis.inspections.runner.QodanaRunContext

interface QodanaWorkflowExtension {
  suspend fun beforeProjectOpened(config: QodanaConfig) {}

  suspend fun beforeLaunch(context: QodanaRunContext) {}

  suspend fun afterProjectClosed(config: QodanaConfig) {}

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<QodanaWorkflowExtension>("org.intellij.qodana.workflowExtension")
  }
}

object QodanaWorkflow {
  /** Opens the configured project, starts the run and closes the project, telling every extension at each step. */
  suspend fun run(config: QodanaConfig) {
    val extensions = QodanaWorkflowExtension.EP_NAME.extensionList
    extensions.forEach { it.beforeProjectOpened(config) }
    val project = ProjectManagerEx.getInstanceEx().openProjectAsync(config.projectPath) ?: error("Opening ${config.projectPath} was cancelled")
    val context = QodanaRunContext(project, config)
    try {
      extensions.forEach { it.beforeLaunch(context) }
    }
    finally {
      ProjectManagerEx.getInstanceEx().forceCloseProjectAsync(project)
    }
    extensions.forEach { it.afterProjectClosed(config) }
  }
}
