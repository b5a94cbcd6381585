package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.OpenProjectArgs
import java.nio.file.Files
import java.nio.file.Path

/**
 * Arguments of the "turbocharged-project" command: --project-dir, --output-dir, --project-id (the project folder's
 * name by default), --commit, --temp-dir (a new temporary folder by default), --compression (xz by default, or none),
 * --add-hash.
 */
class TurbochargerDumpProjectArgs(parser: ArgsParser) : OpenProjectArgs {
  override val projectDir: Path = Path.of(parser.string("project-dir")).toAbsolutePath().normalize()
  val outputDir: Path = Path.of(parser.string("output-dir")).toAbsolutePath().normalize()
  val projectId: String = parser.stringOrNull("project-id") ?: projectDir.fileName.toString()
  val vcsCommitId: String? = parser.stringOrNull("commit")
  val tempDir: Path = parser.stringOrNull("temp-dir")?.let { Files.createDirectories(Path.of(it)) } ?: Files.createTempDirectory("turbocharger")
  val addHashToOutputNames: Boolean = parser.flag("add-hash")
  private val compression: String? = parser.stringOrNull("compression")

  fun resolveCompressionMethod(): SharedIndexCompression = compression?.let { SharedIndexCompression.valueOf(it.uppercase()) } ?: SharedIndexCompression.XZ
}
