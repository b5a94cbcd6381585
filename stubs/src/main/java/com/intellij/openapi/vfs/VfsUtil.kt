// Stand-in for the host's virtual-file helpers: the virtual file of an existing file on disk.
package com.intellij.openapi.vfs

import java.io.File

object VfsUtil {
  @JvmStatic
  fun findFileByIoFile(file: File, refreshIfNeeded: Boolean): VirtualFile? = if (file.exists()) VirtualFile(file.toPath()) else null
}
