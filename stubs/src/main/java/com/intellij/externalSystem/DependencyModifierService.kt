// Stand-in for the host's build-file dependency editor (a project service): it records the dependencies declared per
// module; no build file is rewritten.
package com.intellij.externalSystem

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class DependencyModifierService(private val project: Project) {
  private val declared = ConcurrentHashMap<Module, MutableList<UnifiedDependency>>()

  fun addDependency(module: Module, dependency: UnifiedDependency) {
    val list = declared.computeIfAbsent(module) { java.util.Collections.synchronizedList(ArrayList()) }
    if (dependency !in list) list += dependency
  }

  fun declaredDependencies(module: Module): List<UnifiedDependency> = declared[module]?.toList() ?: emptyList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DependencyModifierService = project.getService(DependencyModifierService::class.java)
  }
}
