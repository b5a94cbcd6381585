// Stand-in for the host's file-based indexes: an index id carries its indexer, and a file's data is computed from the
// file's PSI when asked (nothing is stored).
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class ID<K, V> private constructor(val name: String, val indexer: (PsiFile) -> Map<K, V>) {
  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun <K, V> create(name: String, indexer: (PsiFile) -> Map<K, V>): ID<K, V> = ID(name, indexer)
  }
}

class FileBasedIndex private constructor() {
  /** The index data of one file: empty when the file has no PSI here. */
  fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project): Map<K, V> =
    PsiManager.getInstance(project).findFile(file)?.let(id.indexer) ?: emptyMap()

  companion object {
    private val INSTANCE = FileBasedIndex()

    @JvmStatic
    fun getInstance(): FileBasedIndex = INSTANCE
  }
}
