// Stand-in for the split backend's file-editor host: which editors a client can show (the registered model creators
// decide per provider), the composites bound to client file ids and the openings asked of a client, the project's
// scope for editor composites, and the notice that a file cannot be opened.
package com.jetbrains.rdserver.fileEditors

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal val LOG: Logger = Logger.getInstance(GuestFileEditorManager::class.java)

interface BackendFileEditorModelCreator {
  fun accept(session: ClientProjectSession, file: VirtualFile, provider: FileEditorProvider): Boolean

  companion object {
    @JvmField val EP: ExtensionPointName<BackendFileEditorModelCreator> = ExtensionPointName("com.jetbrains.rdserver.fileEditorModelCreator")
  }
}

class GuestFileEditorManagerScopeHolder(project: Project) {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())
}

class BackendEditorComposite(file: VirtualFile, model: Flow<EditorCompositeModel>, val project: Project, val coroutineScope: CoroutineScope) :
  EditorComposite(file, runBlocking { model.first() })

class BackendFileEditorHost(private val session: ClientProjectSession) {
  val composites: MutableMap<Int, EditorComposite> = ConcurrentHashMap()
  /** The openings asked of the client, in order. */
  val openingRequests: MutableList<Pair<EditorComposite, FileEditorOpenOptions>> = CopyOnWriteArrayList()

  fun bindComposite(fileId: Int, composite: EditorComposite) {
    composites[fileId] = composite
  }

  fun requestEditorOpeningOnClient(composite: EditorComposite, options: FileEditorOpenOptions) {
    openingRequests += composite to options
  }

  /** Closes the file's copies in the client's other editor windows. */
  fun closeFileWithCopies(composite: EditorComposite) {
    composites.values.removeIf { it.file == composite.file }
  }

  companion object {
    @JvmStatic
    fun getInstance(session: ClientProjectSession): BackendFileEditorHost = session.getService(BackendFileEditorHost::class.java)
  }
}

fun showUnableToOpenFileNotification(session: ClientProjectSession, file: VirtualFile, message: String? = null) {
  Notification("split.backend", "Cannot open ${file.name}", message ?: "", NotificationType.WARNING).notify(session.project)
}
