/*
 * Turns each batch of virtual file system events into numeric file ids for the analysis service
 * and a set of deleted files for the error storage. prepareChange gathers both sets while scanning
 * the events, checking for cancellation along the way. The returned applier hands the sets over
 * only after the VFS change has been applied. Directories are expanded recursively, so every file
 * beneath a created, changed, moved, copied or deleted folder is reported too.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet
import kotlin.jvm.JvmStatic

class PwaVfsListener(private val pwaService: PwaService, private val errorStorage: PwaErrorStorage): AsyncFileListener {

  override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier {
    // An int set keeps each file id once, even when several events touch the same file.
    val changedFilesToNotify = IntOpenHashSet()
    val deletedFileIds = HashSet<VirtualFile>()
    events.forEach {
      ProgressManager.checkCanceled()

      when (it) {
        is VFileCreateEvent -> addIfHasId(changedFilesToNotify, it.file)
        is VFileDeleteEvent -> {
          val file = it.file
          handleDeleteNonRecursive(file, changedFilesToNotify, deletedFileIds)
          //a deleted folder also removes everything under it
          if (file.isDirectory) {
            // prepareChange runs before the deletion is applied, so the children can still be
            // walked here.
            VfsUtil.iterateChildrenRecursively(file, {true}, {
              ProgressManager.checkCanceled()
              handleDeleteNonRecursive(it, changedFilesToNotify, deletedFileIds)
              true

            })
          }
        }
        is VFileContentChangeEvent -> addIfHasId(changedFilesToNotify, it.file)
        is VFileMoveEvent -> addIfHasId(changedFilesToNotify, it.file)
        is VFilePropertyChangeEvent -> addIfHasId(changedFilesToNotify, it.file)
        is VFileCopyEvent -> {
          addIfHasId(changedFilesToNotify, it.file)
          // A copy reports both the source and the new copy; findCreatedFile may give null, which
          // addIfHasId ignores.
          addIfHasId(changedFilesToNotify, it.findCreatedFile())
        }
        else -> throw RuntimeException("Event is not expected: $it")
      }
    }

    return object : AsyncFileListener.ChangeApplier {
      override fun afterVfsChange() {
        pwaService.notifyFilesChanged(FileIdSet(changedFilesToNotify))
        errorStorage.deleteAll(deletedFileIds)
      }
    }
  }

  private fun handleDeleteNonRecursive(
    file: VirtualFile,
    changedFilesToNotify: IntOpenHashSet,
    deletedFileIds: HashSet<VirtualFile>
  ) {
    // Files without an id are left out of both the notify set and the deleted set.
    if (file is VirtualFileWithId) {
      changedFilesToNotify.add(file.id)
      deletedFileIds.add(file)
    }
  }

  companion object {
    @JvmStatic
    private fun addIfHasId(ids: IntSet, el: VirtualFile?) {
      if (el is VirtualFileWithId) {
        ids.add(el.id)
        if (el.isDirectory) {
          VfsUtil.iterateChildrenRecursively(el, {true}, {
            ProgressManager.checkCanceled()
            if (it is VirtualFileWithId) {
              ids.add(it.id)
            }
            true

          }
          )
        }
      }
    }
  }


}
