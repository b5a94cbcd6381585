// Stand-in for the Java EE plug-in's web settings in the workspace model: a web facet's name, module, web roots, source
// roots and descriptors, attached to a module entity.
package com.intellij.javaee.web.workspaceModel

import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.entities.VirtualFileUrl
import com.intellij.platform.workspace.storage.EntitySource

class WebSettingsEntity private constructor(val name: String, val moduleId: ModuleId, val webRoots: List<VirtualFileUrl>,
                                            val sourceRoots: List<VirtualFileUrl>, val descriptors: List<Any>, val entitySource: EntitySource) {
  companion object {
    @JvmStatic
    fun create(name: String, moduleId: ModuleId, webRoots: List<VirtualFileUrl>, sourceRoots: List<VirtualFileUrl>, descriptors: List<Any>,
               entitySource: EntitySource): WebSettingsEntity = WebSettingsEntity(name, moduleId, webRoots, sourceRoots, descriptors, entitySource)
  }
}

var ModuleEntityBuilder.webSettings: List<WebSettingsEntity>
  get() = storage.getAttached(entity, "webSettings")
  set(value) = storage.setAttached(entity, "webSettings", value)
