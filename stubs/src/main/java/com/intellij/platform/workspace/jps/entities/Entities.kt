// Stand-in for the host's workspace model entities: libraries with root URLs, modules with content roots, source roots.
package com.intellij.platform.workspace.jps.entities

class VirtualFileUrl(val url: String)

interface WorkspaceEntity

class LibraryRoot(val url: VirtualFileUrl)

class LibraryEntity(val name: String, val roots: List<LibraryRoot>) : WorkspaceEntity

class ModuleEntity(val name: String, val contentRoots: List<ContentRootEntity>) : WorkspaceEntity {
  /** The module's id in the workspace: its name. */
  val symbolicId: ModuleId get() = ModuleId(name)

  /** Where the entity comes from (the import that made it). */
  val entitySource: com.intellij.platform.workspace.storage.EntitySource get() = com.intellij.platform.workspace.storage.EntitySource.IMPORTED
}

class ContentRootEntity(val url: VirtualFileUrl) : WorkspaceEntity {
  val sourceRoots: MutableList<SourceRootEntity> = ArrayList()
}

class SourceRootEntity(val url: VirtualFileUrl, val contentRoot: ContentRootEntity) : WorkspaceEntity {
  /** The root's type: "java-source", "java-resource", "java-test", "java-test-resource". */
  var rootTypeId: String = "java-source"

  init {
    contentRoot.sourceRoots += this
  }
}

val ModuleEntity.sourceRoots: List<SourceRootEntity> get() = contentRoots.flatMap { it.sourceRoots }

/** A module's id in the workspace: its name. */
data class ModuleId(val name: String)

/** The module as changed by a modification: extra entities attached to it, kept in the storage. */
class ModuleEntityBuilder(val storage: com.intellij.platform.workspace.storage.MutableEntityStorage, val entity: ModuleEntity)

fun com.intellij.platform.workspace.storage.MutableEntityStorage.modifyModuleEntity(entity: ModuleEntity,
                                                                                    modification: ModuleEntityBuilder.() -> Unit): ModuleEntity {
  ModuleEntityBuilder(this, entity).modification()
  return entity
}
