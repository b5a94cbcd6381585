/*
 * Builds shared index and VFS caches for a project by opening it with ordinary indexing, waiting
 * until it settles, closing it, then exporting. generateSharedIndex drives everything: it prepares
 * the configuration, opens the project, refreshes its roots, waits for indexes and background
 * progress tasks to finish, and force-closes the project. Only after closing does
 * afterTurbochargedProjectClosed export, using chunk info captured while the project was open.
 * Timing and size figures are collected throughout and written out at the end. A timeout while
 * waiting for progress tasks terminates the process with exit code 2.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.find.ngrams.TrigramIndex
import com.intellij.ide.actions.SynchronizeCurrentFileAction
import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporterResult
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatisticsDumper
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readActionBlocking
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.util.ArgsParser
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.stubs.StubUpdatingIndex
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.io.delete
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProjectAsync
import com.intellij.warmup.util.runTaskAndLogTime
import com.intellij.warmup.util.yieldThroughInvokeLater
import java.time.Duration
import java.time.Instant
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.time.delay
import kotlinx.coroutines.withContext

private class TurbochargerSharedCachesGenerator : DumpSharedIndexCommand<TurbochargerDumpProjectArgs> {

  override val commandName: String get() = "turbocharged-project"
  override val commandDescription: String get() = "Generates shared (index+vfs) for a project"

  override fun parseArgs(parser: ArgsParser): TurbochargerDumpProjectArgs = TurbochargerDumpProjectArgs(parser)

  /**
   * Returning false keeps normal indexing on, because the caches come from letting the opened
   * project index itself.
   */
  override fun disableUsualIndexing(): Boolean = false

  override suspend fun executeCommand(args: TurbochargerDumpProjectArgs, indicator: ProgressIndicator) {
    try {
      generateSharedIndex(args, indicator)
    }
    finally {
      // The temporary directory is removed recursively even when generation throws.
      args.tempDir.delete(recursively = true)
    }
  }

  override fun setupProperties() {
    // Disable shared indexes usage. Build and export everything from scratch
    System.setProperty("intellij.disable.shared.indexes", "true")
  }

  /**
   * indexingStartTime is taken before the project opens, so both recorded durations include import
   * time.
   */
  private suspend fun generateSharedIndex(args: TurbochargerDumpProjectArgs, indicator: ProgressIndicator): IndexesExporterResult {
    val indexingStartTime = Instant.now()
    val config = TurbochargedSharedCachesGeneratorConfiguration.create(args)
    beforeTurbochargedProjectOpened(config)
    GeneratorStatisticsService.getInstance().reset()
    val project = importOrOpenProjectAsync(args)
    // The chunk info must be taken here, while the project is still open; the export after closing
    // relies on it.
    val chunkInfo = TurbochargedSharedIndexes.createChunkInfo(project)

    // Roots are synchronized from disk first, so indexing sees the current files before readiness
    // is checked.
    forceRefreshRoots(project)

    ensureIndexesAreReady(project)
    try {
      // Progress tasks can start further indexing, so readiness is checked both before and after
      // waiting for them.
      waitUntilProgressTasksAreFinishedOrFail()
      ConsoleLog.info("Waiting for stable smart mode...")
      ensureIndexesAreReady(project)
    }
    finally {
      // The project is closed even if waiting fails.
      ProjectManagerEx.getInstanceEx().forceCloseProjectAsync(project)
    }

    val analyticsData = GeneratorStatisticsService.getInstance().dumpCollectedStatistics()

    analyticsData.indexingTimeMs.set(Duration.between(indexingStartTime, Instant.now()).toMillis())
    val indexExportResult = afterTurbochargedProjectClosed(chunkInfo, config, analyticsData.toGenerationStatistics(), indicator)
    val totalGenerationFinishedTime = Instant.now()
    analyticsData.totalTimeMs.set(Duration.between(indexingStartTime, totalGenerationFinishedTime).toMillis())
    // Records the on-disk size of the exported index path, file or directory.
    analyticsData.indexSizeBytes.set(indexExportResult.files.indexPath.getFileOrDirectorySize())
    IndexExportStatisticsDumper.dumpStatistics(chunkInfo.name, analyticsData)

    return indexExportResult
  }

  /**
   * Brings FileTypeIndex, TrigramIndex and StubUpdatingIndex up to date over everythingScope
   * inside a read action. The assertion that no files remain to update only runs when JVM
   * assertions are enabled.
   */
  private suspend fun ensureIndexesAreReady(project: Project) {
    readActionBlocking {
      val fileBasedIndex = FileBasedIndex.getInstance()
      fileBasedIndex.ensureUpToDate(FileTypeIndex.NAME, project, GlobalSearchScope.everythingScope(project))
      fileBasedIndex.ensureUpToDate(TrigramIndex.INDEX_ID, project, GlobalSearchScope.everythingScope(project))
      fileBasedIndex.ensureUpToDate(StubUpdatingIndex.INDEX_ID, project, GlobalSearchScope.everythingScope(project))
      val fileBasedIndexImpl = fileBasedIndex as FileBasedIndexImpl
      assert(fileBasedIndexImpl.allFilesToUpdate.isEmpty())
    }
  }

  private fun forceRefreshRoots(project: Project) {
    val fileBasedIndexImpl = (FileBasedIndex.getInstance() as FileBasedIndexImpl)
    val indexableFilesProviders = fileBasedIndexImpl.getIndexableFilesProviders(project)
    val rootUrls = indexableFilesProviders.flatMap { provider -> provider.getRootUrls(project) }
    // URLs that cannot be found after refresh are dropped by mapNotNull.
    val filesToRefresh = rootUrls.mapNotNull { url -> VirtualFileManager.getInstance().refreshAndFindFileByUrl(url) }
    SynchronizeCurrentFileAction.synchronizeFiles(filesToRefresh, project, false)
  }

  /**
   * The IllegalStateException comes from the timeout in waitCurrentProgressIndicators; its message
   * lists the unfinished tasks.
   */
  private suspend fun waitUntilProgressTasksAreFinishedOrFail() {
    try {
      waitUntilProgressTasksAreFinished()
    }
    catch (t: IllegalStateException) {
      ConsoleLog.info(t.message ?: t.toString())
      exitProcess(2)
    }
  }

  /**
   * Each pass flushes merging queues on the EDT and yields through invokeLater. Flushing can start
   * new tasks, so the loop ends only after a pass with no current indicators.
   */
  private suspend fun waitUntilProgressTasksAreFinished() {
    runTaskAndLogTime("Awaiting for progress tasks") {
      while (true) {
        withContext(Dispatchers.EDT) {
          blockingContext {
            MergingUpdateQueue.flushAllQueues()
          }
        }
        yieldThroughInvokeLater()
        if (CoreProgressManager.getCurrentIndicators().isEmpty()) {
          break
        }
        waitCurrentProgressIndicators()
      }
    }
  }

  private suspend fun waitCurrentProgressIndicators() {
    // The timeout is in minutes and defaults to 60; a non-numeric property value also falls back
    // to 60.
    val timeout = System.getProperty("ide.progress.tasks.awaiting.timeout.min", "60").toLongOrNull() ?: 60L
    val start = System.currentTimeMillis()
    while (true) {
      val indicators = CoreProgressManager.getCurrentIndicators()
      if (indicators.isEmpty()) {
        return
      }
      // With the default of 60 minutes the limit is 3,600,000 ms since this call started.
      if (System.currentTimeMillis() - start > Duration.ofMinutes(timeout).toMillis()) {
        val exceptionMessage = buildString {
          appendLine("Progress tasks awaiting timeout.")
          appendLine("Not finished tasks:")
          CoreProgressManager.getCurrentIndicators().forEach { appendLine("  - ${it.text}") }
        }
        throw IllegalStateException(exceptionMessage)
      }
      // Indicators are polled once per second.
      delay(Duration.ofMillis(1000))
    }
  }

}
