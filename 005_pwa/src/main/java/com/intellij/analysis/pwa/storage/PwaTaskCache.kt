package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet

/** Files to take first when the queue is cut into batches. */
fun interface PwaTaskSuggester {
  fun suggestFiles(): IntSet
}

/**
 * The in-memory queue of files to analyse, in the order they were queued, with the suggesters' files first in each
 * batch. A file handed out in a batch stays out of later batches until its status is removed or it is queued again.
 * Like the task storages, a file marked InvalidatingDependencies is never downgraded to FileOnly.
 */
class PwaTaskCache(private val suggesters: List<PwaTaskSuggester>) {
  private val queued = Int2ObjectLinkedOpenHashMap<PwaAnalysisRequirementStatus>()
  private val inBatch = Int2ObjectLinkedOpenHashMap<PwaAnalysisRequirementStatus>()

  @Synchronized
  fun markAnalyseFilesOnly(files: FileIdSet) = files.forEach { id ->
    if (queued.get(id) != PwaAnalysisRequirementStatus.InvalidatingDependencies) queued.put(id, PwaAnalysisRequirementStatus.FileOnly)
  }

  @Synchronized
  fun markAnalyseFilesInvalidatingDependencies(files: FileIdSet) = files.forEach { id ->
    queued.put(id, PwaAnalysisRequirementStatus.InvalidatingDependencies)
  }

  val filesToAnalyseCount: Int
    @Synchronized get() = queued.size

  /** Takes up to [size] queued files; null when none is queued. */
  @Synchronized
  fun prepareBatch(size: Int): RawAnalysisBatch? {
    if (queued.isEmpty()) return null
    val taken = IntOpenHashSet()
    for (suggester in suggesters) {
      suggester.suggestFiles().forEach { id -> if (taken.size < size && queued.containsKey(id)) taken.add(id) }
    }
    val iterator = queued.keys.iterator()
    while (taken.size < size && iterator.hasNext()) taken.add(iterator.nextInt())
    val only = IntOpenHashSet()
    val invalidating = IntOpenHashSet()
    taken.forEach { id ->
      val status = queued.remove(id)
      inBatch.put(id, status)
      (if (status == PwaAnalysisRequirementStatus.InvalidatingDependencies) invalidating else only).add(id)
    }
    return RawAnalysisBatch(FileIdSet(only), FileIdSet(invalidating))
  }

  /** Drops files analysed: those of a batch, and FileOnly ones still queued as FileOnly. */
  @Synchronized
  fun removeAnalysisStatus(filesToAnalyseOnly: FileIdList, filesToAnalyseInvalidatingDeps: FileIdList) {
    filesToAnalyseInvalidatingDeps.forEach { inBatch.remove(it) }
    filesToAnalyseOnly.forEach {
      inBatch.remove(it)
      if (queued.get(it) == PwaAnalysisRequirementStatus.FileOnly) queued.remove(it)
    }
  }

  @Synchronized
  fun clear() {
    queued.clear()
    inBatch.clear()
  }
}
