// Stand-in for the host's "synchronize" action: files are read from disk on each use here, so there is nothing to
// refresh; the files that no longer exist are reported.
package com.intellij.ide.actions

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object SynchronizeCurrentFileAction {
  @JvmStatic
  fun synchronizeFiles(files: Collection<VirtualFile>, project: Project, async: Boolean) {
    files.filterNot { it.isValid }.forEach { Logger.getInstance(SynchronizeCurrentFileAction::class.java).info("$it is gone") }
  }
}
