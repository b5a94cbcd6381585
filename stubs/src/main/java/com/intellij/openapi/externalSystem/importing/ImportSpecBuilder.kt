// Stand-in for the host's import request of an external project: which system, for which project, and whom to call back.
package com.intellij.openapi.externalSystem.importing

import com.intellij.openapi.externalSystem.ProjectSystemId
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback
import com.intellij.openapi.project.Project

class ImportSpec(val project: Project, val externalSystemId: ProjectSystemId, val callback: ExternalProjectRefreshCallback?)

class ImportSpecBuilder(private val project: Project, private val systemId: ProjectSystemId) {
  private var callback: ExternalProjectRefreshCallback? = null

  fun callback(callback: ExternalProjectRefreshCallback): ImportSpecBuilder = apply { this.callback = callback }

  fun build(): ImportSpec = ImportSpec(project, systemId, callback)

  /** The host's own handling of a refresh's outcome (here: nothing to apply). */
  class DefaultProjectRefreshCallback(private val spec: ImportSpec) : ExternalProjectRefreshCallback {
    override fun onSuccess(externalProject: DataNode<ProjectData>?) {}
  }
}
