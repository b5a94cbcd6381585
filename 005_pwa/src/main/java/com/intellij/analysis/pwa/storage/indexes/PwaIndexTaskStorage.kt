/*
 * Queues file ids for analysis in an on-disk map from file id to requirement status, where
 * InvalidatingDependencies outranks FileOnly. Callers mark files, read the whole queue as one
 * batch, then remove the ids they handled. Every operation and the periodic background flush run
 * under one lock, so the map field is never swapped or closed while in use. clear deletes the
 * stored data and reopens an empty map, while close stops flushing, writes pending data and closes
 * the map.
 */
package com.intellij.analysis.pwa.storage.indexes

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.storage.PwaAnalysisRequirementStatus
import com.intellij.analysis.pwa.storage.PwaTaskStorage
import com.intellij.analysis.pwa.storage.RawAnalysisBatch
import com.intellij.analysis.pwa.storage.serialization.PwaAnalysisRequirementStatusExternalizer
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.FlushingDaemon
import com.intellij.util.io.IntInlineKeyDescriptor
import com.intellij.util.io.PersistentHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet
import java.nio.file.Path

/**
 * Persistent task storage.
 */
class PwaIndexTaskStorage(private val folderPath: Path): PwaTaskStorage {
  companion object {
    private val logger = Logger.getInstance(PwaIndexTaskStorage::class.java)
  }

  /**
   * Opens or creates the map in a "tasks" subfolder, with inline int keys and statuses written by
   * the requirement-status externalizer.
   */
  private fun createMap(): PersistentHashMap<Int, PwaAnalysisRequirementStatus> {
    return PersistentHashMap<Int, PwaAnalysisRequirementStatus>(
      folderPath.resolve("tasks"),
      IntInlineKeyDescriptor(),
      PwaAnalysisRequirementStatusExternalizer.INSTANCE
    )
  }

  /**
   * A var because clear replaces it with a freshly created map.
   */
  private var map = createMap()

  private val lock = Any()
  /**
   * Overwrites any status, so a file already marked FileOnly is upgraded.
   */
  override fun markAnalyzeFilesInvalidatingDependencies(files: FileIdSet) {
    synchronized(lock) {
      files.forEach { file ->
        map.put(file, PwaAnalysisRequirementStatus.InvalidatingDependencies)
      }
    }
  }

  override fun markAnalyzeFilesOnly(files: FileIdSet) {
    synchronized(lock) {
      files.forEach { file ->
        val oldStatus = map.get(file)
        if (oldStatus == PwaAnalysisRequirementStatus.InvalidatingDependencies) {
          // invalidating dependencies status is 'stronger'
          return@forEach
        }
        map.put(file, PwaAnalysisRequirementStatus.FileOnly)
      }
    }
  }

  override fun getAllFilesToAnalyse(): RawAnalysisBatch {
    synchronized(lock) {
      val filesToAnalyseOnly: IntSet = IntOpenHashSet()
      val filesToAnalyseInvalidatingDeps: IntSet = IntOpenHashSet()
      val map = map
      // Visits every key that has a value and sorts the ids into two sets by status; those sets
      // become the batch.
      map.processKeysWithExistingMapping { key: Int? ->
        when (this.map.get(key)!!) {
          PwaAnalysisRequirementStatus.FileOnly -> filesToAnalyseOnly.add(key!!)
          PwaAnalysisRequirementStatus.InvalidatingDependencies -> filesToAnalyseInvalidatingDeps.add(key!!)
        }
      }
      return RawAnalysisBatch(FileIdSet(filesToAnalyseOnly), FileIdSet(filesToAnalyseInvalidatingDeps))
    }
  }

  /**
   * An id in the invalidating list is dropped whatever its current status. A file-only id is
   * dropped only if it is still FileOnly, so a file batched as FileOnly and marked
   * InvalidatingDependencies before this call stays queued.
   */
  override fun removeAnalysisStatus(filesToAnalyseOnly: FileIdList, filesToAnalyseInvalidatingDeps: FileIdList) {
    synchronized(lock) {
      filesToAnalyseInvalidatingDeps.forEach { fileId: Int -> map.remove(fileId) }
      filesToAnalyseOnly.forEach { fileId: Int ->
        if (map.get(fileId) == PwaAnalysisRequirementStatus.FileOnly) {
          map.remove(fileId)
        }
      }
    }
  }

  override fun clear() {
    synchronized(lock) {
      map.closeAndClean()
      map = createMap()
    }
  }

  /**
   * Starts when the object is built. The isClosed check skips flushing after close, and failures
   * are only logged so the periodic task keeps running.
   */
  private val myFlushingFuture = FlushingDaemon.runPeriodically {
    synchronized(lock) {
      if (!map.isClosed()) {
        try {
          map.force()
        }
        catch (e: Exception) {
          logger.warn("Error while flushing PWA indexes", e)
        }
      }
    }
  }

  override fun close() {
    synchronized(lock) {
      // cancel(false) does not interrupt a flush that is already running; such a flush waits for
      // this lock and then finds the map closed.
      myFlushingFuture.cancel(false)
      try {
        map.force()
        map.close()
      }
      catch (e: Exception) {
        logger.warn("Exception occurred while closing PWA task index", e)
      }
    }
  }
}
