// Stand-in for the host's file-based indexes: there is no index here, so nothing waits to be indexed and every index
// is up to date; a file's data is computed from the file's PSI by the id's indexer when asked (nothing is stored); the
// indexable roots of a project are its base folder.
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

abstract class FileBasedIndex {
  /** Brings the index up to date for the scope; true when it is. */
  abstract fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean

  /** The index data of one file: empty when the file has no PSI here. */
  fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project): Map<K, V> =
    PsiManager.getInstance(project).findFile(file)?.let(id.indexer) ?: emptyMap()

  companion object {
    private val INSTANCE: FileBasedIndex by lazy { FileBasedIndexImpl() }

    @JvmStatic
    fun getInstance(): FileBasedIndex = INSTANCE
  }
}

/** Roots of files to index. */
fun interface IndexableFilesIterator {
  fun getRootUrls(project: Project): Set<String>
}

class FileBasedIndexImpl : FileBasedIndex() {
  val allFilesToUpdate: Collection<VirtualFile> get() = emptyList()

  override fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean = true

  fun getIndexableFilesProviders(project: Project): List<IndexableFilesIterator> =
    listOfNotNull(project.basePath?.let { base -> IndexableFilesIterator { setOf(VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, base)) } })
}
