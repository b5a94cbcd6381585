/*
 * Runs a background task with a progress bar that repeatedly takes batches of changed files from
 * the daemon and analyses each file in a non-blocking read action in smart mode. The results go to
 * the result cache. For files whose changes invalidate dependencies, the new declared symbols are
 * compared with the previous ones to collect the name hashes whose dependents should be analysed
 * later. The loop ends when prepareBatch returns null. On a finally path the daemon is flagged to
 * create an update, and a cancelled or failed run disables the feature in settings. Per-file
 * states come from the companion's analyseFile, which merges the output of each matching support
 * provider.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.PwaInternalSettings
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.analyser.PwaNotificationManager
import com.intellij.analysis.pwa.settings.PwaSettings
import com.intellij.analysis.pwa.statistics.PwaCounterCollector
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.support.shouldAnalyseWithFastCheck
import com.intellij.analysis.pwa.utils.IntArrayListAccessor
import com.intellij.analysis.pwa.utils.ListAccessor
import com.intellij.analysis.pwa.utils.PwaBundle
import com.intellij.analysis.pwa.utils.PwaHashUtils
import com.intellij.analysis.pwa.utils.PwaIntListUtils
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.annotations.RequiresReadLock
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntComparators
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import org.jetbrains.concurrency.CancellablePromise
import kotlin.concurrent.withLock

internal class PwaUpdateFilesTask(
  private val project: Project,
  private val resultCache: PwaResultCache,
  private val notificationManager: PwaNotificationManager
) : PwaTask {

  override fun getName(): String = PwaBundle.message("analyse.changes.task.name")

  override fun getShowProgress(): Boolean = true

  override fun execute(context: PwaContext, indicator: ProgressIndicator) {
    // analyseFiles reads the current indicator from ProgressManager rather than taking this
    // parameter, so the two must be the same object.
    assert(ProgressManager.getInstance().progressIndicator === indicator)
    logger.debug("PWA update started")
    var status: PwaTaskResultStatus = PwaTaskResultStatus.Success
    val engine = context.daemon
    var analysedSuccessfullyCount = 0

    indicator.isIndeterminate = false
    val activity = PwaCounterCollector.startUpdate(project)
    try {
      var lastTime = 0L
      while (true) {
        indicator.checkCanceled()
        val currentTime = System.currentTimeMillis()
        // Counting the remaining files takes the PWA lock, so progress is refreshed at most every
        // 500 ms. For example, with 30 files analysed and 70 pending, the fraction is 30 / (70 +
        // 30) = 0.3 and the text shows 30 of 100.
        if (currentTime - lastTime > 500) {
          val filesToAnalyseCount = context.daemon.withPwaLock { engine.getFilesToAnalyseCount() }
          indicator.fraction = analysedSuccessfullyCount.toDouble() / (filesToAnalyseCount + analysedSuccessfullyCount.toDouble())
          indicator.text2 = PwaBundle.message("pwa.update.progress.details", analysedSuccessfullyCount, filesToAnalyseCount + analysedSuccessfullyCount)
          lastTime = currentTime
        }
        // The batch is prepared under context.lock. A null batch means nothing is left, so the
        // task returns with status Success and the finally block still runs.
        val batch = context.lock.withLock { context.daemon.prepareBatch() } ?: return
        require(batch.size != 0)
        analysedSuccessfullyCount += analyse(batch, context)
      }
    }
    catch (e: Exception) {
      // The return inside catch still runs the finally block, which then sees InterruptedByUser.
      if (e is ProcessCanceledException) {
        status = PwaTaskResultStatus.InterruptedByUser
        return
      }
      logger.warn(e)
      status = PwaTaskResultStatus.Exception
    }
    finally {
      // needToCreateUpdate is set under the same lock as prepareBatch, on success, cancellation
      // and failure alike.
      context.lock.withLock {
        context.daemon.needToCreateUpdate = true
      }
      // A cancelled run counts as non-success here too, so it also turns PWA off for the project.
      if (status != PwaTaskResultStatus.Success) {
        PwaSettings.getInstance(this.project).setEnabled(this.project, false)
      }
      activity.finished { listOf(EventPair(PwaCounterCollector.RESULT_STATUS_EVENT_FIELD, status)) }
      logger.info("Update finished")
    }
  }

  /**
   * The two groups of the batch are analysed one after the other. Only the invalidating group
   * feeds dependency detection, which compares it with the previous states captured in the batch.
   * The returned count is the one reported by submitResult.
   */
  private fun analyse(batch: PwaAnalysisBatch, context: PwaContext): Int {
    val filesToAnalyseOnly = batch.filesToAnalyseOnly
    val filesToAnalyseInvalidatingDeps = batch.filesToAnalyseInvalidatingDeps

    val analyzedOnlyFiles = analyseFiles(filesToAnalyseOnly, context)
    val directlyChangedFiles = analyseFiles(filesToAnalyseInvalidatingDeps, context)
    val dependenciesToAnalyze = suggestDependenciesToAnalyze(directlyChangedFiles, batch.previousFileStates)

    if (PwaInternalSettings.sanityChecksEnabled()) {
      require(analyzedOnlyFiles.all { filesToAnalyseOnly.storage.contains(it.fileId) })
    }
    if (PwaInternalSettings.sanityChecksEnabled()) {
      require(directlyChangedFiles.all { filesToAnalyseInvalidatingDeps.storage.contains(it.fileId) })
    }
    val nonCancelledCount = resultCache.submitResult(analyzedOnlyFiles, directlyChangedFiles, dependenciesToAnalyze)
    // The cache is flushed after every batch, so results already submitted are persisted even if a
    // later batch fails.
    resultCache.flush()
    return nonCancelledCount
  }

  private fun analyseFiles(files: FileIdSet, context: PwaContext): List<PwaFileStateWithId> {
    if (files.isEmpty()) return emptyList()
    // Every file is submitted to analysisExecutor before any promise is awaited, so the analyses
    // of one group can run concurrently. The awaiting then happens in submission order and checks
    // for cancellation.
    val statePromises = ArrayList<CancellablePromise<PwaFileStateWithId?>>(files.size)
    files.forEach { fileId ->
      var nonBlockingAnalysis = ReadAction.nonBlocking<PwaFileStateWithId?> { doAnalysis(fileId, context) }.inSmartMode(project)
      // Expiry with the daemon and progress wrapping are applied only when the calling thread has
      // an indicator.
      ProgressManager.getInstance().progressIndicator?.let { indicator ->
        nonBlockingAnalysis = nonBlockingAnalysis.expireWith(context.daemon).wrapProgress(indicator)
      }
      val promise = nonBlockingAnalysis.submit(context.analysisExecutor)
      statePromises.add(promise)
    }
    val results = statePromises.mapNotNull { promise ->
      ProgressIndicatorUtils.awaitWithCheckCanceled(promise)
    }
    // Resolve caches are dropped only after every promise of the group has completed.
    PsiManager.getInstance(project).dropResolveCaches()
    return results
  }

  @RequiresReadLock
  private fun doAnalysis(fileId: Int, context: PwaContext): PwaFileStateWithId {
    val manager = VirtualFileManager.getInstance()
    val file = manager.findFileById(fileId)
    val reportedId = (file as? VirtualFileWithId)?.id
    // A file that reports a different id than the one it was looked up by is treated as a fatal
    // inconsistency.
    if (reportedId != null && reportedId != fileId) {
      error("File is unexpected: $file, searched file id: $fileId, file reports id: $reportedId")
    }
    return if (file == null) {
      PwaDeletedFileAnalysisResult(fileId)
    }
    else try {
      analyseFile(file, context)
    }
    catch (e: Exception) {
      if (e is ControlFlowException) throw e
      logger.warn("Exception while analysing file", e)
      PwaDeletedFileAnalysisResult(fileId)
    }
  }

  @RequiresReadLock
  private fun analyseFile(file: VirtualFile, context: PwaContext): PwaFileAnalysisResult {
    val psiFile = PsiManager.getInstance(project).findFile(file)
    val state = if (psiFile == null) {
      null
    }
    else {
      logger.debug { "Analysing file: ${file}" }
      analyseFile(file, psiFile, context.daemon.supportProviders)
    }
    val result = PwaFileAnalysisResult(file, state)
    notificationManager.notifyResultListeners(result)
    logger.debug { "File analysed: ${file}" }
    return result
  }

  /**
   * Collects the name hashes that differ between each directly changed file's previous and current
   * declared symbols. When both the previous and the current state are missing, the file
   * contributes nothing.
   */
  private fun suggestDependenciesToAnalyze(directlyChanged: List<PwaFileStateWithId>,
                                           previousFileStates: Int2ObjectMap<PwaFileOwnState>): HashesList {
    val hashes = IntOpenHashSet()
    for (current in directlyChanged) {
      val fileId = current.fileId
      val previous = previousFileStates[fileId]
      val currentState = current.state
      if (previous == null) {
        // No previous state: every currently declared name counts as changed
        currentState?.ownState?.declaredSymbols?.nameHashes?.forEach { hashes.add(it) }
        continue
      }
      if (currentState == null) {
        // No current state: every previously declared name counts as changed
        previous.declaredSymbols.nameHashes.forEach { hashes.add(it) }
        continue
      }
      val newDeps = currentState.ownState.declaredSymbols
      val previousSymbols = previous.declaredSymbols
      val previousHashes = previousSymbols.nameHashes.storage
      val currentHashes = newDeps.nameHashes.storage
      // The merge walk below needs both name lists sorted with no duplicates, and it assumes
      // signatureHashes is index-aligned with nameHashes.
      if (PwaInternalSettings.sanityChecksEnabled()) require(PwaIntListUtils.isSortedDistinct(previousHashes))
      if (PwaInternalSettings.sanityChecksEnabled()) require(PwaIntListUtils.isSortedDistinct(currentHashes))
      if (PwaInternalSettings.sanityChecksEnabled()) require(previousHashes.sorted().size == previousHashes.size)
      if (PwaInternalSettings.sanityChecksEnabled()) require(currentHashes.sorted().size == currentHashes.size)
      val first: ListAccessor = IntArrayListAccessor(previousHashes)
      val second: ListAccessor = IntArrayListAccessor(currentHashes)

      // Walk both sorted name lists together: names found in only one list, or whose signature changed, are collected
      while (first.isValid && second.isValid) {
        val firstElem = first.current()
        val secondElem = second.current()
        if (firstElem < secondElem) {
          hashes.add(firstElem)
          first.advance()
        }
        else if (firstElem > secondElem) {
          hashes.add(secondElem)
          second.advance()
        }
        else {
          val index = first.index
          val secondIndex = second.index
          // The cursor positions in the name lists are used as indexes into the matching signature
          // lists.
          if (previousSymbols.signatureHashes.storage.getInt(index) != newDeps.signatureHashes.storage.getInt(secondIndex)) {
            hashes.add(firstElem)
          }
          first.advance()
          second.advance()
        }
      }
      // Once one list is exhausted, every remaining name in the other list was removed or added,
      // so it counts as changed.
      while (first.isValid) {
        hashes.add(first.current())
        first.advance()
      }
      while (second.isValid) {
        hashes.add(second.current())
        second.advance()
      }
    }
    // Values equal to a directly changed file's id are taken out of the set. Because the set has
    // no duplicates, the sorted list is ascending and distinct, as the sanity checks above require
    // of hash lists.
    directlyChanged.forEach { hashes.remove(it.fileId) }
    val list = IntArrayList(hashes)
    list.unstableSort(IntComparators.NATURAL_COMPARATOR)
    return HashesList(list)
  }

  companion object {
    private val logger = Logger.getInstance(PwaUpdateFilesTask::class.java)

    @RequiresReadLock
    fun analyseFile(file: VirtualFile, psiFile: PsiFile, supportProviders: List<PwaProviderInfo>): PwaFileState? {
      val modificationCount = file.timeStamp
      var state: PwaFileState? = null
      for (supportProvider in supportProviders) {
        try {
          if (shouldAnalyseWithFastCheck(supportProvider.filter, file, psiFile)) {
            val providerState = supportProvider.extractor.extract(file, psiFile)
            val providersIdHash = PwaHashUtils.hashText(supportProvider.id)
            val providerVersionFingerprint = supportProvider.version
            if (state == null) {
              state = PwaFileState.from(providerState, modificationCount, providersIdHash, providerVersionFingerprint)
            }
            else {
              state = state.merge(providerState, providersIdHash, providerVersionFingerprint)
            }
          }
        }
        catch (e: Exception) {
          if (e is ControlFlowException) throw e
          logger.warn("Exception thrown while project wide analysis update", e)
        }
      }
      return state
    }
  }
}
