// Stand-in for the host's workspace model of a project: its changes (entities added, replaced, removed) are published
// on the event log, through publish().
package com.intellij.platform.backend.workspace

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.jps.entities.WorkspaceEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking

class EntityChange<T : WorkspaceEntity>(val oldEntity: T?, val newEntity: T?)

class VersionedStorageChange(private val changes: List<EntityChange<*>>) {
  @Suppress("UNCHECKED_CAST")
  fun <T : WorkspaceEntity> getChanges(entityClass: Class<T>): List<EntityChange<T>> =
    changes.filter { entityClass.isInstance(it.oldEntity ?: it.newEntity) } as List<EntityChange<T>>
}

class WorkspaceModel(private val project: Project) {
  private val events = MutableSharedFlow<VersionedStorageChange>()

  val eventLog: Flow<VersionedStorageChange> get() = events

  /** How many collectors listen to the event log. */
  val eventLogCollectors: Int get() = events.subscriptionCount

  fun publish(change: VersionedStorageChange) = runBlocking { events.emit(change) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.getService(WorkspaceModel::class.java)
  }
}
