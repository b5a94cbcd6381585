// Stand-in for the remote-dev helpers: copying every entry of a zip (or every file of a folder) into an archive.
package com.intellij.remoteDev.util

import com.intellij.util.io.Compressor
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipInputStream

/** Adds the entries of the zip at [source] (or the files under a folder) under [prefix]/ in this archive. */
fun Compressor.addAllFromZip(source: Path, prefix: String) {
  if (Files.isDirectory(source)) {
    Files.walk(source).use { paths -> paths.filter(Files::isRegularFile).forEach { addFile("$prefix/" + source.relativize(it).toString().replace('\\', '/'), it) } }
    return
  }
  ZipInputStream(Files.newInputStream(source)).use { zip ->
    while (true) {
      val entry = zip.nextEntry ?: break
      if (!entry.isDirectory) addFile("$prefix/${entry.name}", zip)
    }
  }
}
