/*
 * Collects indexing statistics from dumb-indexing histories into a single IndexExportStatistics,
 * held in a Ref that also serves as the lock. accumulateDumbIndexingHistory adds counts into the
 * current object. dumpCollectedStatistics hands that object out and installs a fresh one, and
 * reset discards it. Accumulation happens only in a headless application started with the shared
 * index generator system property.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.codeWithMe.ClientId
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatistics
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.util.Ref
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.diagnostic.ProjectDumbIndexingHistory

/**
 * Application-level service for collecting indexing statistics until the data is dumped.
 */
@Service
class GeneratorStatisticsService {
  companion object {
    /**
     * Throws a RuntimeException naming the class, its classloader and the current client id when
     * the application has no such service registered.
     */
    fun getInstance(): GeneratorStatisticsService {
      val clazz = GeneratorStatisticsService::class.java
      return ApplicationManager.getApplication().getService(clazz)
             ?: throw RuntimeException("Cannot find service ${clazz.name} (classloader=${clazz.classLoader}, client=${ClientId.currentOrNull})")
    }
  }

  /**
   * Readers and writers synchronize on this Ref instance, which never changes; only the statistics
   * object inside it is swapped.
   */
  private val statistics: Ref<IndexExportStatistics> = Ref.create(IndexExportStatistics())

  fun reset() = synchronized(statistics) { statistics.set(IndexExportStatistics()) }

  fun accumulateDumbIndexingHistory(indexingHistory: ProjectDumbIndexingHistory) {
    if (!ApplicationManager.getApplication().isHeadlessEnvironment) return
    if (!System.getProperty("appStartedByIntelliJSharedIndexGenerator").toBoolean()) return
    // The lock covers only reading the current reference; the counter and map updates below run
    // outside it.
    val currentStatistics: IndexExportStatistics = synchronized(statistics) { statistics.get() }
    val fileTypeRegistry: FileTypeRegistry = FileTypeRegistry.getInstance()
    for ((fileTypeName, stats) in indexingHistory.totalStatsPerFileType.entries) {
      currentStatistics.totalNumberOfIndexedFiles.addAndGet(stats.totalNumberOfFiles.toLong())
      currentStatistics.totalSizeOfIndexedFiles.addAndGet(stats.totalBytes)
      // Counts for the same file type are summed across calls, so 3 files and then 5 files become
      // 8.
      currentStatistics.fileTypeToNumberOfIndexedFiles.merge(
        fileTypeRegistry.findFileTypeByName(fileTypeName),
        stats.totalNumberOfFiles,
      ) { a, b -> a + b }
    }
    for ((indexId, stats) in indexingHistory.totalStatsPerIndexer.entries) {
      // The !! throws a NullPointerException when a history names an index id that ID.findByName
      // cannot resolve.
      currentStatistics.fbIndexToNumberOfIndexedFiles.merge(
        ID.findByName(indexId)!!,
        stats.totalNumberOfFiles,
      ) { a, b -> a + b }
    }
  }

  /**
   * The get and the replacement happen in one synchronized block, so the next dump starts from
   * empty statistics.
   */
  fun dumpCollectedStatistics(): IndexExportStatistics = synchronized(statistics) {
    statistics.get().also { statistics.set(IndexExportStatistics()) }
  }
}
