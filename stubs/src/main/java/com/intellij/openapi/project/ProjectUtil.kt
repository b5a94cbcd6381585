// Stand-in for the host's project helpers: the project's modules.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager

object ProjectUtil {
  @JvmStatic
  fun getModules(project: Project): List<Module> = ModuleManager.getInstance(project).modules.toList()
}
