/*
 * Starts the analysis service when a project opens, unless the IDE is a remote dev host, runs in
 * unit test mode, or has the pwa.enabled registry key off.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.settings.PwaSettings
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry

internal class PwaStarter: ProjectActivity {
  override suspend fun execute(project: Project) {
    if (AppMode.isRemoteDevHost()) return
    //disabled in tests by default
    val applicationForTests = ApplicationManager.getApplication().isUnitTestMode
    if (applicationForTests || !Registry.`is`("pwa.enabled")) {
      return
    }

    val providers = PwaSupportProvider.EP.extensionList
    // Analysis starts only if at least one support provider applies to this project and the
    // project settings enable it.
    if (providers.none { it.isApplicable(project) }) {
      return
    }

    val settings = PwaSettings.getInstance(project)
    if (settings.isEnabled) {
      // Passing false means start is not asked to force analysis from scratch.
      PwaService.getInstance(project).start(false)
    }
  }
}
