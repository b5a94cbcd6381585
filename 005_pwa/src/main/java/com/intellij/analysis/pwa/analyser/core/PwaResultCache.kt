package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Collects analysis results until flushed to the daemon. Results of files whose analysis was cancelled (they changed
 * while being analysed) are dropped, so the files stay queued.
 */
class PwaResultCache(private val daemon: PwaAnalyserDaemon, private val lock: ReentrantLock) {
  private val cancelled = IntOpenHashSet()
  private val analysedOnly = ArrayList<PwaFileStateWithId>()
  private val analysedInvalidating = ArrayList<PwaFileStateWithId>()
  private val hashes = IntOpenHashSet()

  /** Keeps the results not cancelled; how many were kept. */
  fun submitResult(analysedOnlyFiles: List<PwaFileStateWithId>, directlyChanged: List<PwaFileStateWithId>, dependencies: HashesList): Int =
    lock.withLock {
      val keptOnly = analysedOnlyFiles.filterNot { cancelled.remove(it.fileId) }
      val keptChanged = directlyChanged.filterNot { cancelled.remove(it.fileId) }
      analysedOnly += keptOnly
      analysedInvalidating += keptChanged
      dependencies.forEach { hashes.add(it) }
      keptOnly.size + keptChanged.size
    }

  fun cancelFilesAnalysis(files: FileIdSet) = lock.withLock { cancelled.addAll(files.storage); Unit }

  fun flush() = lock.withLock {
    if (analysedOnly.isEmpty() && analysedInvalidating.isEmpty() && hashes.isEmpty()) return@withLock
    val sorted = IntArrayList(hashes).apply { sort(null) }
    daemon.submitResult(PwaAnalysisBatchResult(HashesList(sorted), analysedOnly.toList(), analysedInvalidating.toList()))
    analysedOnly.clear()
    analysedInvalidating.clear()
    hashes.clear()
  }
}
