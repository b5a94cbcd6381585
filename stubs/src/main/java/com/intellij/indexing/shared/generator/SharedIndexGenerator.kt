// Stand-in for the shared-index plug-in's generator framework: dump commands (extension point
// com.intellij.sharedIndexes.dumpCommand) run by name from a command line, chunk names, and delivery of a packed
// chunk with its metadata into the output folder.
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.withLoggingProgresses
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.security.MessageDigest

interface DumpSharedIndexCommand<T : Any> {
  val commandName: String
  val commandDescription: String

  fun parseArgs(parser: ArgsParser): T

  fun disableUsualIndexing(): Boolean = true

  fun setupProperties() {}

  suspend fun executeCommand(args: T, indicator: ProgressIndicator)

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<DumpSharedIndexCommand<*>>("com.intellij.sharedIndexes.dumpCommand")

    /** Runs the registered command with the name on the arguments; false when no command has that name. */
    suspend fun run(name: String, args: List<String>): Boolean {
      @Suppress("UNCHECKED_CAST")
      val command = EP_NAME.extensionList.firstOrNull { it.commandName == name } as DumpSharedIndexCommand<Any>? ?: return false
      command.setupProperties()
      val parsed = command.parseArgs(ArgsParser(args))
      withLoggingProgresses { indicator -> command.executeCommand(parsed, indicator) }
      return true
    }
  }
}

data class IndexChunkInfo(val name: String, val kind: String)

data class IndexesExporterIOResult(val indexPath: Path, val metadataPath: Path)

data class IndexesExporterResult(val indexInfrastructureVersion: String, val files: IndexesExporterIOResult)

fun chunkNamePrefix(chunk: IndexChunkInfo): String = "${chunk.kind}-${chunk.name}"

/**
 * Moves the packed chunk into [outputDir] as "<prefix>[-<sha256 prefix>]<extension>" and writes its metadata beside it
 * as "<same name>.metadata.json".
 */
fun deliverToOutputDir(packed: Path, metadata: SharedIndexMetadata, namePrefix: String, extension: String, outputDir: Path,
                       addHashToOutputNames: Boolean): IndexesExporterIOResult {
  Files.createDirectories(outputDir)
  val hash = if (addHashToOutputNames) {
    val digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(packed))
    "-" + digest.take(8).joinToString("") { "%02x".format(it) }
  }
  else ""
  val target = outputDir.resolve(namePrefix + hash + extension)
  Files.move(packed, target, StandardCopyOption.REPLACE_EXISTING)
  val metadataPath = outputDir.resolve(target.fileName.toString() + ".metadata.json")
  SharedIndexMetadata.writeAsJson(metadata, metadataPath)
  return IndexesExporterIOResult(target, metadataPath)
}
