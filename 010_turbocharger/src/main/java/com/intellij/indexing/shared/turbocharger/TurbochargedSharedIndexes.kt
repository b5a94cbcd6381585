package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.generator.IndexChunkInfo
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.isDirectory
import kotlin.io.path.name

/**
 * Shared (index+vfs) caches of one project: VFS settings that make them portable, project labels and ids, chunk info.
 */
object TurbochargedSharedIndexes {
  @JvmField
  val LOG: Logger = Logger.getInstance(TurbochargedSharedIndexes::class.java)

  const val HASH_AS_TIMESTAMP_PROPERTY = "intellij.hash.as.local.file.timestamp"
  const val ROOT_DATA_LOADER_PROPERTY = "idea.vfs.root.data.loader"
  const val PROJECT_ID_PROPERTY = "intellij.turbocharged.project.id"

  /** Content hashes in place of timestamps and semantic roots in place of machine paths. */
  fun setupVfsConfigurationProperties() {
    System.setProperty(HASH_AS_TIMESTAMP_PROPERTY, "true")
    System.setProperty(ROOT_DATA_LOADER_PROPERTY, "semantic")
  }

  fun clearVfsConfigurationProperties() {
    System.clearProperty(HASH_AS_TIMESTAMP_PROPERTY)
    System.clearProperty(ROOT_DATA_LOADER_PROPERTY)
  }

  fun readSharedIndexMetadata(dataPath: Path): SharedIndexMetadata? =
    SharedIndexMetadata.readFromJson(dataPath.resolve(SharedIndexMetadata.metadataPath))

  fun setProjectLabel(projectPath: Path, label: String): SemanticLabel = LabeledPathService.getInstance().addLabel(projectPath, label)

  /** Labels the project with the given id, or with an automatic label when there is none. */
  fun setProjectLabel(projectPath: Path, label: () -> String?): SemanticLabel? =
    label()?.let { setProjectLabel(projectPath, it) } ?: LabeledPathService.getInstance().addAutoLabel(projectPath)

  /** The id of the project being processed: system property [PROJECT_ID_PROPERTY], else the working folder's name. */
  fun projectId(): String = System.getProperty(PROJECT_ID_PROPERTY) ?: Path.of("").toAbsolutePath().name

  fun projectId(metadata: SharedIndexMetadata?): String? = metadata?.info?.projectId

  fun createChunkInfo(project: Project): IndexChunkInfo = IndexChunkInfo(project.name, "turbocharged")
}

/** Label of a project folder: its name (type "PROJECT"); null when it is not a folder. */
fun Path.detectSemanticLabel(): SemanticLabel? =
  takeIf { it.isDirectory() }?.let { SemanticLabel(it.fileName?.toString() ?: return null, "PROJECT", null) }

/** Where one project's caches live: [dataPath] holds the VFS caches and the index. */
class IsolatedCachePaths private constructor(val dataPath: Path) {
  val vfsPath: Path get() = dataPath.resolve("caches")
  val indexPath: Path get() = dataPath.resolve("index")

  fun hasData(): Boolean = Files.isDirectory(vfsPath) || Files.isDirectory(indexPath)

  companion object {
    fun forBarePath(path: Path) = IsolatedCachePaths(path)

    fun forProjectPath(projectPath: Path): IsolatedCachePaths {
      val absolute = projectPath.toAbsolutePath().normalize()
      val key = absolute.name + "-" + Integer.toHexString(absolute.invariantSeparatorsPathString.hashCode())
      return IsolatedCachePaths(PathManager.getSystemDir().resolve("turbocharged").resolve(key))
    }
  }
}
