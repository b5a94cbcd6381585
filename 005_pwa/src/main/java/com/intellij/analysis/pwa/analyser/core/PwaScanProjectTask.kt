package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.statistics.PwaCounterCollector
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.utils.PwaBundle
import com.intellij.analysis.pwa.utils.PwaHashUtils
import com.intellij.analysis.pwa.utils.collectAnalyzableFileIdsUnderRoot
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.JarFileSystem
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.newvfs.ManagingFS
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import kotlin.concurrent.withLock

/**
 * Finds the files of the project (its content roots, and library roots when asked) that a filter accepts, and the
 * module files (.iml) with their timestamps.
 */
class PwaProjectScanner(private val project: Project, private val scanLibraries: Boolean, private val filters: List<PwaFileFilter>) {
  class ScanResult(val files: FileIdSet, val imlModCounts: Int2LongOpenHashMap)

  fun scan(): ScanResult = runReadAction {
    val ids = IntOpenHashSet()
    val contentRoots = listOfNotNull(project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) })
    val libraryRoots = if (!scanLibraries) emptyList()
    else ModuleManager.getInstance(project).modules.flatMap { ModuleRootManager.getInstance(it).orderEntries().pathsList.pathList }
      .mapNotNull { LocalFileSystem.getInstance().findFileByPath(it) }.map { JarFileSystem.getInstance().getJarRootForLocalFile(it) ?: it }
    (contentRoots + libraryRoots).forEach { collectAnalyzableFileIdsUnderRoot(it, ids, filters) }
    val iml = IntOpenHashSet()
    contentRoots.forEach { collectAnalyzableFileIdsUnderRoot(it, iml, listOf(IML_FILTER)) }
    val fs = ManagingFS.getInstance()
    val imlModCounts = Int2LongOpenHashMap()
    iml.forEach { id -> fs.findFileById(id)?.let { imlModCounts.put(id, fs.getTimeStamp(it)) } }
    ScanResult(FileIdSet(ids), imlModCounts)
  }

  private object IML_FILTER : PwaFileFilter {
    override fun acceptFile(file: com.intellij.openapi.vfs.VirtualFile) = file.extension == "iml"
  }
}

/**
 * Queues the project's files: all of them from scratch, else those whose stored state is out of date; then records
 * the module file timestamps.
 */
class PwaScanProjectTask(private val scanner: PwaProjectScanner, private val fromScratch: Boolean,
                         private val providers: List<PwaProviderInfo>, private val project: Project) : PwaTask {
  override fun getName(): String = PwaBundle.message("scan.project.task.name")

  override fun getShowProgress(): Boolean = true

  override fun execute(context: PwaContext, indicator: ProgressIndicator) {
    val activity = PwaCounterCollector.startScan(project)
    var status = PwaTaskResultStatus.Success
    try {
      val result = scanner.scan()
      val fs = ManagingFS.getInstance()
      context.lock.withLock {
        val outdated = IntOpenHashSet()
        result.files.forEach { id ->
          indicator.checkCanceled()
          val file = fs.findFileById(id) ?: return@forEach
          val accepting = providers.filter { it.filter.acceptFile(file) }
          val nameHash = accepting.map { PwaHashUtils.hashText(it.id) }.reduceOrNull { a, b -> 31 * a + b } ?: 0
          val version = accepting.map { it.version }.reduceOrNull { a, b -> 31 * a + b } ?: 0
          if (fromScratch || !context.daemon.isFileStateUpToDate(id, fs.getTimeStamp(file), nameHash, version)) outdated.add(id)
        }
        context.daemon.markAnalyzeFilesInvalidatingDependencies(FileIdSet(outdated))
        context.daemon.setImlModCounts(result.imlModCounts)
      }
    }
    catch (e: ProcessCanceledException) {
      status = PwaTaskResultStatus.InterruptedByUser
      throw e
    }
    catch (e: Exception) {
      status = PwaTaskResultStatus.Exception
      throw e
    }
    finally {
      activity.finished { listOf(EventPair(PwaCounterCollector.RESULT_STATUS_EVENT_FIELD, status)) }
    }
  }
}
