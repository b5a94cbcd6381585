// Stand-in for the host's settings dialog groups: the settings pages that descriptors register
// (com.intellij.applicationConfigurable, and com.intellij.projectConfigurable for a project).
package com.intellij.ide.actions

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun getConfigurableGroups(project: Project?, withIdeSettings: Boolean): Array<ConfigurableGroup> {
    val names = buildList {
      if (withIdeSettings) add("com.intellij.applicationConfigurable")
      if (project != null) add("com.intellij.projectConfigurable")
    }
    val pages = names.flatMap { host.Descriptors.extensions(it) }.mapNotNull {
      it.implementationClass?.let { cls -> host.Host.instantiate(cls, project) as? Configurable }
    }
    return arrayOf(ConfigurableGroup(pages))
  }
}
