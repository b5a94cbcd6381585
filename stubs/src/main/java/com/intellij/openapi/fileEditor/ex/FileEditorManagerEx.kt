// Stand-in for the host's extended editor manager and editor-provider registry: listeners are told at once; the
// providers are the `fileEditorProvider` registrations that accept the file; the navigation history of editors.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import host.Host

data class FileEditorWithProvider(val fileEditor: FileEditor, val provider: FileEditorProvider)

open class FileEditorManagerEx : FileEditorManager() {
  /** Runs the notification (at once here: there is no batching of editor events). */
  open fun notifyPublisher(runnable: Runnable) = runnable.run()

  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): FileEditorManagerEx = FileEditorManager.getInstance(project) as FileEditorManagerEx
  }
}

class FileEditorProviderManager private constructor() {
  fun getProviderList(project: Project, file: VirtualFile): List<FileEditorProvider> =
    Host.extensions<FileEditorProvider>("com.intellij.fileEditorProvider").filter { it.accept(project, file) }

  suspend fun getProvidersAsync(project: Project, file: VirtualFile): List<FileEditorProvider> = getProviderList(project, file)

  companion object {
    private val instance = FileEditorProviderManager()

    @JvmStatic
    fun getInstance(): FileEditorProviderManager = instance
  }
}

open class IdeDocumentHistory {
  /** How often the selected editor changed. */
  @Volatile var selectionChanges: Int = 0; private set

  open fun onSelectionChanged() {
    selectionChanges++
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): IdeDocumentHistory = project.getService(IdeDocumentHistory::class.java)
  }
}
