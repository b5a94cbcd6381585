// Stand-in for the host's file-based indexes: there is no index here, so nothing waits to be indexed and every index
// is up to date; the indexable roots of a project are its base folder.
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.search.GlobalSearchScope

abstract class FileBasedIndex {
  /** Brings the index up to date for the scope; true when it is. */
  abstract fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean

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
