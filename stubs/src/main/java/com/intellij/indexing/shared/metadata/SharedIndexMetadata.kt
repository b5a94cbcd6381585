// Stand-in for the shared-index plug-in's chunk metadata: name, kind, index version, project info, generation
// statistics and the plug-ins loaded and disabled when it was made; written and read as JSON (Jackson).
package com.intellij.indexing.shared.metadata

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.ide.plugins.PluginManagerCore
import java.nio.file.Files
import java.nio.file.Path

data class SharedIndexGenerationStatistics(
  val indexedFiles: Long = 0,
  val indexedBytes: Long = 0,
  val indexingTimeMs: Long = 0,
  val filesPerFileType: Map<String, Int> = emptyMap(),
  val filesPerIndex: Map<String, Int> = emptyMap(),
)

data class SharedIndexMetadataInfo(val projectId: String? = null, val commitId: String? = null)

/** Plug-in id to version. */
data class IntellijMetadata(val loadedPlugins: Map<String, String>, val disabledPlugins: Map<String, String>) {
  companion object {
    fun current() = IntellijMetadata(
      PluginManagerCore.getLoadedPlugins().associate { it.pluginId.idString to "" },
      PluginEnabler.getInstance().disabledIds.associate { it.idString to "" },
    )
  }
}

data class SharedIndexMetadata(
  val name: String,
  val kind: String,
  val indexVersion: String,
  val info: SharedIndexMetadataInfo,
  val statistics: SharedIndexGenerationStatistics,
  val intellij: IntellijMetadata? = IntellijMetadata.current(),
) {
  val indexInfrastructureVersion: String get() = indexVersion

  companion object {
    const val metadataPath: String = "metadata.json"
    private val mapper = ObjectMapper()

    @JvmStatic
    fun writeAsJson(metadata: SharedIndexMetadata, path: Path) {
      Files.createDirectories(path.toAbsolutePath().parent)
      val statistics = metadata.statistics
      val tree = mapOf(
        "name" to metadata.name, "kind" to metadata.kind, "indexVersion" to metadata.indexVersion,
        "projectId" to metadata.info.projectId, "commitId" to metadata.info.commitId,
        "statistics" to mapOf("indexedFiles" to statistics.indexedFiles, "indexedBytes" to statistics.indexedBytes,
                              "indexingTimeMs" to statistics.indexingTimeMs, "filesPerFileType" to statistics.filesPerFileType,
                              "filesPerIndex" to statistics.filesPerIndex),
        "intellij" to metadata.intellij?.let { mapOf("loadedPlugins" to it.loadedPlugins, "disabledPlugins" to it.disabledPlugins) },
      )
      mapper.writerWithDefaultPrettyPrinter().writeValue(path.toFile(), tree)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun readFromJson(path: Path): SharedIndexMetadata? {
      if (!Files.isRegularFile(path)) return null
      val tree = mapper.readValue(path.toFile(), Map::class.java) as Map<String, Any?>
      val statistics = tree["statistics"] as? Map<String, Any?> ?: emptyMap()
      val intellij = tree["intellij"] as? Map<String, Any?>
      return SharedIndexMetadata(
        tree["name"] as String, tree["kind"] as String, tree["indexVersion"] as String,
        SharedIndexMetadataInfo(tree["projectId"] as String?, tree["commitId"] as String?),
        SharedIndexGenerationStatistics(
          (statistics["indexedFiles"] as? Number)?.toLong() ?: 0, (statistics["indexedBytes"] as? Number)?.toLong() ?: 0,
          (statistics["indexingTimeMs"] as? Number)?.toLong() ?: 0,
          statistics["filesPerFileType"] as? Map<String, Int> ?: emptyMap(), statistics["filesPerIndex"] as? Map<String, Int> ?: emptyMap()),
        intellij?.let { IntellijMetadata(it["loadedPlugins"] as Map<String, String>, it["disabledPlugins"] as Map<String, String>) },
      )
    }
  }
}
