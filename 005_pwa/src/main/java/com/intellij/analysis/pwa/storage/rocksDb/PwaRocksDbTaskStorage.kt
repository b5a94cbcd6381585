/*
 * Tracks, per file id, whether a file awaits analysis of itself only or analysis that also
 * invalidates its dependencies, in a RocksDB table under the "pwa.tasks" prefix. The marking
 * methods add or upgrade statuses, getAllFilesToAnalyse reads the whole table into a batch of two
 * sets, and removeAnalysisStatus drops the entries of a processed batch. InvalidatingDependencies
 * outranks FileOnly: marking never downgrades it, and removing an analyse-only file leaves it in
 * place.
 */
package com.intellij.analysis.pwa.storage.rocksDb

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.storage.PwaAnalysisRequirementStatus
import com.intellij.analysis.pwa.storage.PwaTaskStorage
import com.intellij.analysis.pwa.storage.RawAnalysisBatch
import com.intellij.analysis.pwa.storage.serialization.PwaAnalysisRequirementStatusExternalizer
import com.intellij.util.io.IntInlineKeyDescriptor
import com.intellij.util.lang.ByteBufferCleaner
import com.intellij.util.lang.DirectByteBufferPool
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import org.rocksdb.RocksDB
import java.io.IOException

/**
 * Implementation based on [RocksDB].
 */
class PwaRocksDbTaskStorage @Throws(IOException::class) constructor(db: RocksDB, pool: DirectByteBufferPool = DirectByteBufferPool(ByteBufferCleaner::unmapBuffer)) : PwaTaskStorage {
  /**
   * Stores fileId -> analysis requirement status.
   */
  private var db = PwaRocksDbWrapper(db, pool, "pwa.tasks", IntInlineKeyDescriptor(), PwaAnalysisRequirementStatusExternalizer.INSTANCE)

  override fun markAnalyzeFilesInvalidatingDependencies(files: FileIdSet) {
    // Overwrites any existing status, since this is the stronger of the two.
    files.forEach { fileId ->
      db.put(fileId, PwaAnalysisRequirementStatus.InvalidatingDependencies)
    }
  }

  override fun markAnalyzeFilesOnly(files: FileIdSet) {
    files.forEach { fileId ->
      val status = db.get(fileId)
      // A file already pending with InvalidatingDependencies keeps that status; any other or
      // missing status becomes FileOnly.
      if (status != PwaAnalysisRequirementStatus.InvalidatingDependencies) {
        db.put(fileId, PwaAnalysisRequirementStatus.FileOnly)
      }
    }
  }

  override fun removeAnalysisStatus(filesToAnalyseOnly: FileIdList, filesToAnalyseInvalidatingDeps: FileIdList) {
    filesToAnalyseInvalidatingDeps.forEach {
      // Deleted unconditionally, since the stronger analysis also covers an analyse-only request.
      db.delete(it)
    }
    filesToAnalyseOnly.forEach {
      // A file listed as analyse-only but now stored as InvalidatingDependencies keeps its entry,
      // so the stronger analysis stays pending.
      if (db.get(it) == PwaAnalysisRequirementStatus.FileOnly) {
        db.delete(it)
      }
    }
  }

  override fun getAllFilesToAnalyse(): RawAnalysisBatch {
    val filesToAnalyseOnly = IntOpenHashSet()
    val filesToAnalyseInvalidatingDeps = IntOpenHashSet()
    // Each file lands in at most one set, because each key holds a single status.
    db.process { file, status ->
      when (status) {
        PwaAnalysisRequirementStatus.FileOnly -> filesToAnalyseOnly.add(file)
        PwaAnalysisRequirementStatus.InvalidatingDependencies -> filesToAnalyseInvalidatingDeps.add(file)
      }
    }
    return RawAnalysisBatch(FileIdSet(filesToAnalyseOnly), FileIdSet(filesToAnalyseInvalidatingDeps))
  }

  @Throws(IOException::class)
  override fun clear() {
    db.clear()
  }

  override fun close() {}
}
