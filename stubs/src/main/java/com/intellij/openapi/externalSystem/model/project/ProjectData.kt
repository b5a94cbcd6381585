// Stand-in for the host's imported external project and module data: names and external ids.
package com.intellij.openapi.externalSystem.model.project

class ProjectData(val externalName: String, val linkedExternalProjectPath: String)

class ModuleData(val id: String, val externalName: String, val linkedExternalProjectPath: String)
