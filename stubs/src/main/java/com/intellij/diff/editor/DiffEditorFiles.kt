// Stand-in for the host's diff tabs: in-memory files that open a diff, and the file editor that shows one.
package com.intellij.diff.editor

import com.intellij.diff.chains.DiffRequest
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.DiffRequestProducer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

abstract class DiffViewerVirtualFile(name: String) : VirtualFile(Path.of(name))

class SimpleDiffVirtualFile(val request: DiffRequest) : DiffViewerVirtualFile(request.title ?: "Diff")

open class ChainDiffVirtualFile(val chain: DiffRequestChain, name: String) : DiffViewerVirtualFile(name)

/** A diff file whose requests are produced on demand (only the selected ones if asked). */
interface DiffVirtualFileWithProducers {
  fun collectDiffProducers(selectedOnly: Boolean): List<DiffRequestProducer>?
}

/** What a diff tab shows: a processor of requests. */
interface DiffEditorViewer

class DiffEditorViewerFileEditor(private val file: VirtualFile, val editorViewer: DiffEditorViewer) : FileEditor {
  override fun getFile(): VirtualFile = file
}
