// Stand-in for the host's settings tree: the project a page belongs to (a project-level page gives the given project).
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

object SettingsTreeView {
  @JvmStatic
  fun prepareProject(project: Project?, configurable: Configurable): Project? = project
}
