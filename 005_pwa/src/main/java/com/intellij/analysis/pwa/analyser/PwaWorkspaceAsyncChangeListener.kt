/*
 * Watches the workspace model's event log and reports the analyzable files under roots touched by
 * library, module or source root changes to the analysis service. The old and the new version of
 * each changed entity both contribute roots, so files under removed roots are reported as well as
 * files under added ones. Root URLs are resolved to virtual files and gathered into one set per
 * event. That set is then scanned under a read action with the configured filters.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.utils.collectAnalyzableFileIdsUnderRoot
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.SourceRootEntity
import com.intellij.platform.workspace.jps.entities.sourceRoots
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.sequences.Sequence

class PwaWorkspaceAsyncChangeListener(
    private val project: Project,
    private val service: PwaService,
    private val cs: CoroutineScope,
    private val filters: List<PwaFileFilter>,
  ) {

  /**
   * Each call launches another collector in cs, which lives as long as that scope, so events would
   * be reported once per call.
   */
  internal fun subscribe() {
    cs.launch {
      WorkspaceModel.getInstance(project).eventLog.collect { event ->
        val changed = VfsUtilCore.createCompactVirtualFileSet()
        event.getChanges(LibraryEntity::class.java).forEach { change ->
          change.oldEntity?.let {
            addLibraryRoots(it, changed)
          }
          change.newEntity?.let {
            addLibraryRoots(it, changed)
          }
        }
        event.getChanges(ModuleEntity::class.java).forEach { change ->
          change.oldEntity?.let {
            addModuleRoots(it, changed)
          }
          change.newEntity?.let {
            addModuleRoots(it, changed)
          }
        }
        event.getChanges(SourceRootEntity::class.java).forEach { change ->
          change.oldEntity?.let {
            addSourceRoots(it, changed)
          }
          change.newEntity?.let {
            addSourceRoots(it, changed)
          }
        }

        val fileIds = IntOpenHashSet()
        runReadAction {
          changed.forEach { root ->
            ProgressManager.checkCanceled()
            collectAnalyzableFileIdsUnderRoot(root, fileIds, filters)
          }
        }

        // This is called for every event, even when no file ids were found.
        service.notifyFilesChanged(FileIdSet(fileIds))
      }
    }
  }

  private fun addModuleRoots(entity: ModuleEntity, changed: MutableSet<VirtualFile>) {
    addSourceRoots(entity.sourceRoots.asSequence(), changed)
  }

  private fun addLibraryRoots(library: LibraryEntity, changed: MutableSet<VirtualFile>) {
    val fm = VirtualFileManager.getInstance()
    library.roots.forEach { root ->
      val url = root.url.url
      // URLs that resolve to no virtual file are dropped.
      fm.findFileByUrl(url)?.let { changed.add(it) }
    }
  }

  private fun addSourceRoots(entity: SourceRootEntity, changed: MutableSet<VirtualFile>) {
    // A change to one source root queues every source root of its content root, not only the
    // changed one.
    addSourceRoots(entity.contentRoot.sourceRoots.asSequence(), changed)
  }

  private fun addSourceRoots(
    roots: Sequence<SourceRootEntity>,
    changed: MutableSet<VirtualFile>,
  ) {
    val fm = VirtualFileManager.getInstance()
    roots.forEach { root ->
      val url = root.url.url
      fm.findFileByUrl(url)?.let { changed.add(it) }
    }
  }

}
