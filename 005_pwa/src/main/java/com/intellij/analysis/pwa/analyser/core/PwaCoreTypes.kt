package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.support.PwaFileStateExtractor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.BoundedTaskExecutor
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.locks.ReentrantLock

enum class PwaAnalyserDaemonState { Stopped, Running, Stopping }

enum class PwaTaskResultStatus { Success, InterruptedByUser, Exception }

class PwaContext(val project: Project, val daemon: PwaAnalyserDaemon, val lock: ReentrantLock, val analysisExecutor: ExecutorService)

class PwaDaemonSettings(val scanLibrariesInFullReanalysis: Boolean = false, val doUpToDateCheck: Boolean = true, val delayMs: Int = 1000)

class PwaProviderInfo(val filter: PwaFileFilter, val extractor: PwaFileStateExtractor, val id: String, val version: Int)

/** Executors shared by the daemons of all projects. */
class PwaThreadService {
  val shortTaskExecutor: BoundedTaskExecutor = AppExecutorUtil.createBoundedApplicationPoolExecutor("PWA short tasks", 1) as BoundedTaskExecutor

  companion object {
    @JvmStatic
    fun getInstance(): PwaThreadService = com.intellij.openapi.application.ApplicationManager.getApplication().getService(PwaThreadService::class.java)
  }
}

class PwaFileAnalysisResult(val file: VirtualFile, override val state: PwaFileState?) : PwaFileStateWithId {
  override val fileId: Int get() = (file as VirtualFileWithId).id
}

class PwaDeletedFileAnalysisResult(override val fileId: Int) : PwaFileStateWithId {
  override val state: PwaFileState? get() = null
}

class PwaAnalysisBatch(val filesToAnalyseOnly: FileIdSet, val filesToAnalyseInvalidatingDeps: FileIdSet,
                       val previousFileStates: Int2ObjectMap<PwaFileOwnState>) {
  val size: Int get() = filesToAnalyseOnly.size + filesToAnalyseInvalidatingDeps.size
}

class PwaAnalysisBatchResult(val dependenciesToInvalidate: HashesList, val successfullyAnalyzedFiles: List<PwaFileStateWithId>,
                             val successfullyAnalyzedFilesInvalidatingDependencies: List<PwaFileStateWithId>)
