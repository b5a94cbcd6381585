// Stand-in for the Maven plug-in's workspace import helpers: the URLs of a module entity's source roots.
package org.jetbrains.idea.maven.importing.workspaceModel

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.VirtualFileUrl
import com.intellij.platform.workspace.jps.entities.sourceRoots

/** The URLs of the module's source roots; test roots only when [includingTests]. */
fun ModuleEntity.getSourceRootUrls(includingTests: Boolean): List<VirtualFileUrl> =
  sourceRoots.filter { includingTests || !it.rootTypeId.contains("test") }.map { it.url }
