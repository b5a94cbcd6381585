// Stand-in for the host's file-editor framework: the editors of a file as a composite, per-client editor managers,
// text editors, editor providers, the open/close/selection listeners and their events.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

/** The editors open for one file; [EMPTY] when nothing was opened. */
interface FileEditorComposite {
  val allEditors: List<FileEditor>
  val allEditorsWithProviders: List<FileEditorWithProvider>

  companion object {
    @JvmField val EMPTY: FileEditorComposite = object : FileEditorComposite {
      override val allEditors: List<FileEditor> = emptyList()
      override val allEditorsWithProviders: List<FileEditorWithProvider> = emptyList()
    }
  }
}

/** The file editors of one client of the project. */
interface ClientFileEditorManager {
  fun getSelectedEditor(): FileEditor?
  fun getAllEditors(): List<FileEditor>
}

interface TextEditor : FileEditor {
  val editor: Editor
}

interface FileEditorProvider {
  val editorTypeId: String
  fun accept(project: Project, file: VirtualFile): Boolean
  fun createEditor(project: Project, file: VirtualFile): FileEditor
}

object FileEditorManagerKeys {
  @JvmField val DUMB_AWARE: Key<Boolean> = Key.create("DUMB_AWARE")
}

class FileEditorManagerEvent(
  val manager: FileEditorManager,
  val oldEditorWithProvider: FileEditorWithProvider?,
  val newEditorWithProvider: FileEditorWithProvider?,
) {
  val newFile: VirtualFile? get() = newEditorWithProvider?.fileEditor?.file
  val oldFile: VirtualFile? get() = oldEditorWithProvider?.fileEditor?.file
}

interface FileEditorManagerListener {
  fun fileOpened(source: FileEditorManager, file: VirtualFile) {}
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {}
  fun fileClosed(source: FileEditorManager, file: VirtualFile) {}
  fun selectionChanged(event: FileEditorManagerEvent) {}

  interface Before {
    fun beforeFileOpened(source: FileEditorManager, file: VirtualFile) {}
    fun beforeFileClosed(source: FileEditorManager, file: VirtualFile) {}

    companion object {
      @JvmField val FILE_EDITOR_MANAGER: Topic<Before> = Topic("FileEditorManagerListener.Before", Before::class.java)
    }
  }

  companion object {
    @JvmField val FILE_EDITOR_MANAGER: Topic<FileEditorManagerListener> = Topic("FileEditorManagerListener", FileEditorManagerListener::class.java)
  }
}

interface FileOpenedSyncListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {}

  companion object {
    @JvmField val TOPIC: Topic<FileOpenedSyncListener> = Topic("FileOpenedSyncListener", FileOpenedSyncListener::class.java)
  }
}
