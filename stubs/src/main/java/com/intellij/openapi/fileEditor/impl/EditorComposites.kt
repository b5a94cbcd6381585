// Stand-in for the host's editor composites: the editors of one file from their model (one selected), how a file is
// opened, the document history's implementation, and a flow that already holds its value.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditorCompositeModel(val fileEditorAndProviderList: List<FileEditorWithProvider>)

/** A flow of one value known up front. */
class PrecomputedFlow<T>(val value: T, val fireFirstValue: Boolean) : Flow<T> {
  override suspend fun collect(collector: FlowCollector<T>) = collector.emit(value)
}

open class EditorComposite(val file: VirtualFile, model: EditorCompositeModel) : FileEditorComposite, Disposable {
  override val allEditorsWithProviders: List<FileEditorWithProvider> = model.fileEditorAndProviderList
  override val allEditors: List<FileEditor> get() = allEditorsWithProviders.map { it.fileEditor }

  @Volatile
  var selectedWithProvider: FileEditorWithProvider? = allEditorsWithProviders.firstOrNull()
    private set

  fun setSelectedEditor(providerId: String) {
    allEditorsWithProviders.firstOrNull { it.provider.editorTypeId == providerId }?.let { selectedWithProvider = it }
  }

  fun setSelectedEditor(editorWithProvider: FileEditorWithProvider) {
    if (editorWithProvider in allEditorsWithProviders) selectedWithProvider = editorWithProvider
  }

  override fun dispose() {}
}

data class FileEditorOpenOptions(val selectAsCurrent: Boolean = true, val reuseOpen: Boolean = false, val requestFocus: Boolean = false)

open class IdeDocumentHistoryImpl : IdeDocumentHistory()
