// Stand-in for the host's file-size check: a file larger than the editor limit (system property
// idea.max.content.load.filesize, in KB, 20 MB by default) is not opened in an editor.
package com.intellij.openapi.vfs

object VirtualFileUtil {
  @JvmStatic
  fun isTooLarge(file: VirtualFile): Boolean =
    file.length > (System.getProperty("idea.max.content.load.filesize")?.toLongOrNull() ?: 20_000L) * 1024
}
