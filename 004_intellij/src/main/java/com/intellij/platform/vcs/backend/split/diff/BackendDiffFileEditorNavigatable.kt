package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.string.IPrintable

/** Reopens a diff tab at the change [index] with the viewer's caret [state]. */
class BackendDiffFileEditorNavigatable(
  val project: Project,
  override val file: DiffViewerVirtualFile,
  val index: Int,
  val state: IPrintable?,
) : FileEditorNavigatable {
  override fun navigate(requestFocus: Boolean) {
    for (editor in FileEditorManager.getInstance(project).openFile(file, requestFocus)) {
      val model = (editor as? DiffRequestRemoteEditor)?.handler?.chainModel ?: continue
      model.index.set(index)
      when (val viewer = model.viewer.valueOrNull) {
        is OneSideDiffViewerModel -> (state as? OneSideState)?.let { viewer.state.set(it) }
        is TwoSideDiffViewerModel -> (state as? TwoSideState)?.let { viewer.state.set(it) }
      }
    }
  }
}
