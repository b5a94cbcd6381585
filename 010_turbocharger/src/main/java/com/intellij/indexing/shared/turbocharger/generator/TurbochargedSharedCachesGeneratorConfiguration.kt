/*
 * Holds the immutable settings for one turbocharged shared-caches generation run, built from
 * dump-project arguments.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import java.nio.file.Path

data class TurbochargedSharedCachesGeneratorConfiguration(
  val projectId: String,
  val commitId: String?,
  val projectDir: Path,
  val outputDir: Path,
  val tempDir: Path,
  val compression: SharedIndexCompression,
  val addHashToOutputNames: Boolean,
) {
  companion object {
    /**
     * Copies the arguments field by field, with vcsCommitId becoming a nullable commitId and the
     * compression method resolved once here.
     */
    internal fun create(args: TurbochargerDumpProjectArgs): TurbochargedSharedCachesGeneratorConfiguration {
      return TurbochargedSharedCachesGeneratorConfiguration(
        args.projectId,
        args.vcsCommitId,
        args.projectDir,
        args.outputDir,
        args.tempDir,
        args.resolveCompressionMethod(),
        args.addHashToOutputNames,
      )
    }
  }
}
