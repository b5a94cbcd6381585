/*
 * Builds navigation targets for diff editors, works out which virtual files can yield a diff
 * request chain and extracts it, shortens tab titles, and keeps a file-level handler array.
 * createDiffNavigatable reads the selected change index and a caret state from either a remote
 * editor's chain model or a local change-view processor, then wraps them with the file. The
 * handler array is state shared by every caller of setHandlers and getHandlers.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.codeInsight.inline.completion.backend.split.BackendInlineCompletionHandler
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.string.IPrintable

// Handler array exposed through setHandlers/getHandlers.
private var handlers: Array<BackendInlineCompletionHandler?>? = arrayOfNulls(1)

/**
 * Returns null when the editor is of neither kind or when the handler, index or viewer is not
 * available yet; a viewer of an unrecognised type still yields a navigatable, only with a null
 * state.
 */
fun createDiffNavigatable(project: Project, file: DiffViewerVirtualFile, editor: FileEditor): FileEditorNavigatable? {
  val index: Int
  val state: IPrintable?
  if (editor is DiffRequestRemoteEditor) {
    val model = editor.handler?.chainModel ?: return null
    index = model.index.valueOrNull ?: return null
    val viewerModel = model.viewer.valueOrNull ?: return null
    state = when (viewerModel) {
      is OneSideDiffViewerModel -> viewerModel.state.valueOrNull
      is TwoSideDiffViewerModel -> viewerModel.state.valueOrNull
      else -> null
    }
  }
  else if (editor is DiffEditorViewerFileEditor) {
    val processor = editor.editorViewer as? ChangeViewDiffRequestProcessor ?: return null
    // If the current change is not among all changes, indexOf gives -1, and that index is passed
    // on unchanged.
    index = processor.iterateAllChanges().indexOf(processor.currentChange)
    val viewer = processor.activeViewer ?: return null
    // Caret position of the active editor side
    state = when (viewer) {
      is OnesideTextDiffViewer -> OneSideState(viewer.editor.caretModel.offset)
      is TwosideTextDiffViewer -> TwoSideState(viewer.currentSide.index, viewer.currentEditor.caretModel.offset)
      else -> null
    }
  }
  else {
    return null
  }
  return BackendDiffFileEditorNavigatable(project, file, index, state)
}

internal fun canExtractRequestChain(file: VirtualFile): Boolean {
  return file is SimpleDiffVirtualFile || file is ChainDiffVirtualFile || file is PreviewDiffVirtualFile
}

internal fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
  // Branches are tried in order, so a file matching several of these types takes the first
  // matching one.
  return when (file) {
    is SimpleDiffVirtualFile -> SimpleDiffRequestChain(file.request)
    is ChainDiffVirtualFile -> file.chain
    is DiffVirtualFileWithProducers -> file.collectDiffProducers(false)?.let { SimpleDiffRequestChain.fromProducers(it) }
    is PreviewDiffVirtualFile -> (file.provider as? ChainBackedDiffPreviewProvider)?.createDiffRequestChain()
    else -> null
  }
}

// Short names are kept; longer ones are cut at the first space or shortened with an ellipsis.
fun getDiffEditorTabName(tabName: String): String {
  val maxLength = 30
  // A name of exactly 30 characters is not below the limit and goes on to be shortened.
  if (tabName.length < maxLength) return tabName
  val spaceIndex = tabName.indexOf(' ')
  // For a 40-character name whose first space is at index 7, the first 7 characters are returned;
  // a leading space (index 0), no space (-1) or a space at 30 or later falls through.
  if (spaceIndex in 1 until maxLength) return tabName.substring(0, spaceIndex)
  // A suffix length of 0 keeps the start of the name and cuts it to at most 30 characters.
  return StringUtil.shortenTextWithEllipsis(tabName, maxLength, 0)
}

fun setHandlers(handlers: Array<BackendInlineCompletionHandler?>?) {
  // The qualified name is needed because the parameter shadows the top-level property.
  com.intellij.platform.vcs.backend.split.diff.handlers = handlers
}

/**
 * Returns the array most recently set, or a one-element array of nulls if setHandlers was never
 * called.
 */
fun getHandlers(): Array<BackendInlineCompletionHandler?>? {
  return handlers
}
