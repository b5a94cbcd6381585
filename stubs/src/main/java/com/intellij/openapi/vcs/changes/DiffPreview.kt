// Stand-in for the host's change-list diff preview: a processor that walks changes, and the preview tab's file.
package com.intellij.openapi.vcs.changes

import com.intellij.diff.DiffViewer
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.editor.DiffEditorViewer
import com.intellij.diff.editor.DiffViewerVirtualFile

abstract class ChangeViewDiffRequestProcessor : DiffEditorViewer {
  /** One change the processor can show. */
  open class Wrapper(val presentableName: String)

  abstract fun iterateAllChanges(): List<Wrapper>

  abstract val currentChange: Wrapper?

  abstract val activeViewer: DiffViewer?
}

interface DiffPreviewProvider

interface ChainBackedDiffPreviewProvider : DiffPreviewProvider {
  fun createDiffRequestChain(): DiffRequestChain?
}

class PreviewDiffVirtualFile(val provider: DiffPreviewProvider, name: String) : DiffViewerVirtualFile(name)
