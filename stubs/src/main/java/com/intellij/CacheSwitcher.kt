// Stand-in for the host's cache switcher: closes the persistent file system, points the caches (VFS) and index folders
// elsewhere (the defaults under the system folder when none is given), runs the block and opens the file system again.
package com.intellij

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import java.nio.file.Path

object CacheSwitcher {
  var vfsPath: Path = defaultVfsPath()
    private set
  var indexPath: Path = defaultIndexPath()
    private set

  private fun defaultVfsPath(): Path = PathManager.getSystemDir().resolve("caches")

  private fun defaultIndexPath(): Path = PathManager.getSystemDir().resolve("index")

  @Synchronized
  fun switchIndexAndVfs(vfsPath: Path? = null, indexPath: Path? = null, reason: String, beforeReopen: () -> Unit = {}) {
    Logger.getInstance(CacheSwitcher::class.java).info("Switching caches to ${vfsPath ?: "default"}, index to ${indexPath ?: "default"}: $reason")
    PersistentFSImpl.disconnect()
    this.vfsPath = vfsPath ?: defaultVfsPath()
    this.indexPath = indexPath ?: defaultIndexPath()
    beforeReopen()
    PersistentFSImpl.connect(this.vfsPath)
  }
}
