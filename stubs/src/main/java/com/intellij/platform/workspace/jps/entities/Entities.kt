// Stand-in for the host's workspace model entities: libraries with root URLs, modules with content roots, source roots.
package com.intellij.platform.workspace.jps.entities

class VirtualFileUrl(val url: String)

interface WorkspaceEntity

class LibraryRoot(val url: VirtualFileUrl)

class LibraryEntity(val name: String, val roots: List<LibraryRoot>) : WorkspaceEntity

class ModuleEntity(val name: String, val contentRoots: List<ContentRootEntity>) : WorkspaceEntity

class ContentRootEntity(val url: VirtualFileUrl) : WorkspaceEntity {
  val sourceRoots: MutableList<SourceRootEntity> = ArrayList()
}

class SourceRootEntity(val url: VirtualFileUrl, val contentRoot: ContentRootEntity) : WorkspaceEntity {
  init {
    contentRoot.sourceRoots += this
  }
}

val ModuleEntity.sourceRoots: List<SourceRootEntity> get() = contentRoots.flatMap { it.sourceRoots }
