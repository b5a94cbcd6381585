// Stand-in for the shared-index plug-in's export statistics: counters filled during generation, turned into the
// statistics kept in the metadata, and a dump of them to the console.
package com.intellij.indexing.shared.generator.diagnostic

import com.intellij.indexing.shared.metadata.SharedIndexGenerationStatistics
import com.intellij.openapi.fileTypes.FileType
import com.intellij.util.indexing.ID
import com.intellij.warmup.util.ConsoleLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class IndexExportStatistics {
  val totalNumberOfIndexedFiles = AtomicLong()
  val totalSizeOfIndexedFiles = AtomicLong()
  /** Keyed by file type; a name no type is registered for counts under null. */
  val fileTypeToNumberOfIndexedFiles: MutableMap<FileType?, Int> = Collections.synchronizedMap(HashMap())
  val fbIndexToNumberOfIndexedFiles = ConcurrentHashMap<ID<*, *>, Int>()
  val indexingTimeMs = AtomicLong()
  val totalTimeMs = AtomicLong()
  val indexSizeBytes = AtomicLong()

  fun toGenerationStatistics(): SharedIndexGenerationStatistics = SharedIndexGenerationStatistics(
    totalNumberOfIndexedFiles.get(),
    totalSizeOfIndexedFiles.get(),
    indexingTimeMs.get(),
    synchronized(fileTypeToNumberOfIndexedFiles) { fileTypeToNumberOfIndexedFiles.entries.associate { (it.key?.name ?: "unknown") to it.value } },
    fbIndexToNumberOfIndexedFiles.entries.associate { it.key.name to it.value },
  )
}

object IndexExportStatisticsDumper {
  @JvmStatic
  fun dumpStatistics(chunkName: String, statistics: IndexExportStatistics) {
    ConsoleLog.info("Statistics of $chunkName: ${statistics.toGenerationStatistics()}, total ${statistics.totalTimeMs.get()} ms, " +
                    "index ${statistics.indexSizeBytes.get()} bytes")
  }
}
