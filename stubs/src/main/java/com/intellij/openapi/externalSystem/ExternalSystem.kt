// Stand-in for the host's external build systems (Gradle and the like): a system id, the module's link to an external
// project (system id, project path, external id), the imported project data and a refresh that re-reads nothing and
// reports success.
package com.intellij.openapi.externalSystem

import com.intellij.openapi.module.Module
import java.util.concurrent.ConcurrentHashMap

class ProjectSystemId(val id: String) {
  override fun equals(other: Any?): Boolean = other is ProjectSystemId && other.id == id
  override fun hashCode(): Int = id.hashCode()
  override fun toString(): String = id
}

class ExternalSystemModulePropertyManager private constructor() {
  var externalSystemId: String? = null
  var linkedProjectPath: String? = null
  var linkedProjectId: String? = null

  companion object {
    private val managers = ConcurrentHashMap<Module, ExternalSystemModulePropertyManager>()

    @JvmStatic
    fun getInstance(module: Module): ExternalSystemModulePropertyManager = managers.computeIfAbsent(module) { ExternalSystemModulePropertyManager() }
  }
}
