/*
 * Brackets the indexing of one project with two calls. beforeTurbochargedProjectOpened redirects
 * index and VFS storage into a clean temporary directory and labels the project.
 * afterTurbochargedProjectClosed writes metadata into that directory and switches storage back. It
 * then zips and compresses the directory and delivers the archive to the output directory. Both
 * functions derive the same "shared-caches.unpacked" path from tempDir, so they must run in that
 * order around the project's open and close.
 */
@file:JvmName("TurbochargedSharedCachesGeneratorConfigurationKt")

package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.CacheSwitcher
import com.intellij.indexing.shared.generator.IndexChunkInfo
import com.intellij.indexing.shared.generator.IndexesExporterIOResult
import com.intellij.indexing.shared.generator.IndexesExporterResult
import com.intellij.indexing.shared.generator.chunkNamePrefix
import com.intellij.indexing.shared.generator.deliverToOutputDir
import com.intellij.indexing.shared.metadata.SharedIndexGenerationStatistics
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IdeSharedIndexesState
import com.intellij.indexing.shared.platform.api.IndexInfrastructureOs
import com.intellij.indexing.shared.turbocharger.IsolatedCachePaths
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.util.io.delete
import com.intellij.warmup.util.ConsoleLog
import java.nio.file.Path
import kotlin.io.path.div

fun beforeTurbochargedProjectOpened(config: TurbochargedSharedCachesGeneratorConfiguration) {
  val caches: Path = config.tempDir / "shared-caches.unpacked"
  // Removes leftovers from an earlier run so the new caches start empty.
  caches.delete()
  val portableCachePaths = IsolatedCachePaths.forBarePath(caches)

  val indexRoot: Path = portableCachePaths.indexPath
  val vfsCachesRoot: Path = portableCachePaths.vfsPath
  ConsoleLog.info("Switching (index+vfs) outputs")
  CacheSwitcher.switchIndexAndVfs(vfsCachesRoot, indexRoot, "starting shared (index+vfs) generation") {
    val openedProjects: Array<Project> = ProjectManager.getInstance().openProjects
    // Throws an IllegalStateException when any project is open, and the switch requires none to be
    // open.
    if (openedProjects.isNotEmpty()) error("Some projects are open during shared caches generation")

    TurbochargedSharedIndexes.setupVfsConfigurationProperties()

    val service = LabeledPathService.getInstance()
    service.clear()
    val chosenLabel: SemanticLabel = TurbochargedSharedIndexes.setProjectLabel(config.projectDir, config.projectId)
    // The label name equals projectId when the requested label was used; any other name means an
    // automatic label was chosen, and the log says which.
    if (chosenLabel.name == config.projectId) {
      ConsoleLog.info("Project directory is labeled as $chosenLabel")
    } else {
      ConsoleLog.info("Project directory is auto-labeled as $chosenLabel")
    }
  }

  ConsoleLog.info("Index directory has been switched to $indexRoot")
  ConsoleLog.info("Caches directory has been switched to $vfsCachesRoot")
}

fun afterTurbochargedProjectClosed(
  chunk: IndexChunkInfo,
  config: TurbochargedSharedCachesGeneratorConfiguration,
  statistics: SharedIndexGenerationStatistics,
  indicator: ProgressIndicator,
): IndexesExporterResult {
  // Must match the directory chosen in beforeTurbochargedProjectOpened, because that is where
  // indexing wrote its data.
  val caches: Path = config.tempDir / "shared-caches.unpacked"

  // Metadata is written into the caches directory before switching back, so it ends up inside the
  // zip created below.
  val metadata: SharedIndexMetadata = writeMetadata(chunk, caches, config, statistics)
  ConsoleLog.info("Switching (index+vfs) outputs back")
  // Called without target paths, unlike the first switch; the VFS properties and path labels set
  // before opening are cleared inside it.
  CacheSwitcher.switchIndexAndVfs(reason = "shared (index+vfs) generation completed") {
    TurbochargedSharedIndexes.clearVfsConfigurationProperties()

    val service = LabeledPathService.getInstance()
    service.clear()
  }
  // Packing runs only after storage has been switched away from the caches directory.
  val compressedSharedCaches: Path = compressSharedCaches(caches, config, indicator)
  return IndexesExporterResult(
    metadata.indexInfrastructureVersion,
    deliverSharedCaches(chunk, metadata, compressedSharedCaches, config)
  )
}

private fun writeMetadata(
  chunk: IndexChunkInfo,
  sharedCaches: Path,
  config: TurbochargedSharedCachesGeneratorConfiguration,
  statistics: SharedIndexGenerationStatistics,
): SharedIndexMetadata {
  ConsoleLog.info("Writing shared caches metadata")
  val metadata = SharedIndexMetadata(
    chunk.name,
    chunk.kind,
    IdeSharedIndexesState().withSupportedOs(IndexInfrastructureOs.values().toList()).indexVersion,
    SharedIndexMetadataInfo(
      projectId = config.projectId,
      commitId = config.commitId,
    ),
    statistics,
  )
  val metadataPath = sharedCaches.resolve(SharedIndexMetadata.metadataPath)
  SharedIndexMetadata.writeAsJson(metadata, metadataPath)
  return metadata
}

private fun compressSharedCaches(
  sharedCaches: Path,
  config: TurbochargedSharedCachesGeneratorConfiguration,
  indicator: ProgressIndicator,
): Path {
  ConsoleLog.info("Compressing shared caches")
  // Packing is two-staged: an uncompressed zip "shared-caches.ijx" and then
  // "shared-caches.ijx.compressed" made by the configured method, each target deleted first.
  val packedSharedCaches = config.tempDir / "shared-caches.ijx"
  packedSharedCaches.delete()
  uncompressedZip(sharedCaches, packedSharedCaches, indicator)

  val compressedSharedCaches = config.tempDir / ("shared-caches.ijx" + ".compressed")
  compressedSharedCaches.delete()
  config.compression.compress(packedSharedCaches, compressedSharedCaches, indicator)
  return compressedSharedCaches
}

private fun deliverSharedCaches(
  chunk: IndexChunkInfo,
  metadata: SharedIndexMetadata,
  compressedSharedCaches: Path,
  config: TurbochargedSharedCachesGeneratorConfiguration,
): IndexesExporterIOResult {
  ConsoleLog.info("Moving shared caches to output directory")
  // The delivered name starts with the chunk prefix and ends with ".ijx" plus the compression
  // method's suffix; the hash option is passed through unchanged.
  return deliverToOutputDir(
    compressedSharedCaches,
    metadata,
    chunkNamePrefix(chunk),
    ".ijx${config.compression.getExtensionSuffix()}",
    config.outputDir,
    config.addHashToOutputNames,
  )
}
