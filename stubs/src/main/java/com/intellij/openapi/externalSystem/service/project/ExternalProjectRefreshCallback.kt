// Stand-in for the host's callback of an external project refresh.
package com.intellij.openapi.externalSystem.service.project

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ProjectData

interface ExternalProjectRefreshCallback {
  fun onSuccess(externalProject: DataNode<ProjectData>?)
  fun onFailure(errorMessage: String, errorDetails: String?) {}
}
