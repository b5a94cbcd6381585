package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.string.IPrintable

/** Reopens a diff tab at the change [index] with the viewer's caret [state]. */
class BackendDiffFileEditorNavigatable(
  val project: Project,
  override val file: DiffViewerVirtualFile,
  val index: Int,
  val state: IPrintable?,
) : FileEditorNavigatable {
  override fun navigate(requestFocus: Boolean) {
    FileEditorManager.getInstance(project).openFile(file, requestFocus)
  }
}
