// Stand-in for the shared-index plug-in's file helpers: a folder packed as an uncompressed (stored) zip, and sizes.
@file:OptIn(kotlin.io.path.ExperimentalPathApi::class)
package com.intellij.indexing.shared.util

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.isRegularFile
import kotlin.io.path.walk

fun uncompressedZip(sourceDir: Path, target: Path, indicator: ProgressIndicator?) {
  indicator?.text = "Packing $sourceDir"
  ZipOutputStream(Files.newOutputStream(target)).use { zip ->
    zip.setMethod(ZipOutputStream.STORED)
    for (file in sourceDir.walk().filter { it.isRegularFile() }.sorted()) {
      val bytes = Files.readAllBytes(file)
      val entry = ZipEntry(sourceDir.relativize(file).invariantSeparatorsPathString)
      entry.method = ZipEntry.STORED
      entry.size = bytes.size.toLong()
      entry.crc = CRC32().apply { update(bytes) }.value
      zip.putNextEntry(entry)
      zip.write(bytes)
      zip.closeEntry()
    }
  }
}

fun Path.getFileOrDirectorySize(): Long =
  if (Files.isDirectory(this)) walk().filter { it.isRegularFile() }.sumOf { Files.size(it) } else if (Files.exists(this)) Files.size(this) else 0
