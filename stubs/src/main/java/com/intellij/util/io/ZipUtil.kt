// Stand-in for the host's zip helper: unpacks an archive into a folder.
package com.intellij.util.io

import java.io.File
import java.io.FilenameFilter
import java.util.zip.ZipFile

object ZipUtil {
  /** Extracts every entry of [zip] that [filter] accepts (all when null) below [outputDir]. */
  @JvmStatic
  fun extract(zip: File, outputDir: File, filter: FilenameFilter?) {
    ZipFile(zip).use { file ->
      for (entry in file.entries()) {
        val target = File(outputDir, entry.name)
        if (filter != null && !filter.accept(target.parentFile, target.name)) continue
        if (entry.isDirectory) {
          target.mkdirs()
          continue
        }
        target.parentFile.mkdirs()
        file.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
      }
    }
  }
}
