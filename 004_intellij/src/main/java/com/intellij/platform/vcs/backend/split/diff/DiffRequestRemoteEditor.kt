package com.intellij.platform.vcs.backend.split.diff

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel

/** A diff tab whose chain is shown by the client; [handler] holds the chain model while the tab is bound to it. */
class DiffRequestRemoteEditor(private val file: VirtualFile, var handler: Handler?) : FileEditor {
  class Handler(val chainModel: DiffRequestChainModel)

  override fun getFile(): VirtualFile = file
}
