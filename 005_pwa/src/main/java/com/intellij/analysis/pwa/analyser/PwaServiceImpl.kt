package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.analyser.core.PwaAnalyserDaemon
import com.intellij.analysis.pwa.analyser.core.PwaDaemonSettings
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbFileStateStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbMetadataStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbTaskStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.util.concurrency.AppExecutorUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise
import org.rocksdb.RocksDB
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * The project's analysis: on the first start it opens a RocksDB per store (state, tasks, metadata) in the project's index
 * folder, builds the daemon on the three stores and subscribes the VFS and workspace listeners. Before a start, file and
 * symbol calls do nothing.
 */
class PwaServiceImpl(private val project: Project, private val cs: CoroutineScope) : PwaService {
  private val lock = ReentrantLock()
  private var dbs: List<RocksDB> = emptyList()
  @Volatile
  private var daemon: PwaAnalyserDaemon? = null
  private var listeners: Disposable? = null

  @Synchronized
  private fun daemon(): PwaAnalyserDaemon = daemon ?: run {
    dbs = listOf("state", "tasks", "metadata").map { PwaRocksDbUtils.open(PwaPaths.getProjectIndexDirPath(project).resolve(it)) }
    val created = PwaAnalyserDaemon(project, PwaRocksDbFileStateStorage(dbs[0]), PwaRocksDbTaskStorage(dbs[1]), PwaRocksDbMetadataStorage(dbs[2]),
                                    lock, AppExecutorUtil.getAppExecutorService(), PwaDaemonSettings())
    val subscription = Disposer.newDisposable("PWA listeners")
    VirtualFileManager.getInstance().addAsyncFileListener(PwaVfsListener(this, PwaErrorStorage.getInstance(project)), subscription)
    PwaWorkspaceAsyncChangeListener(project, this, cs, created.supportProviders.map { it.filter }).subscribe()
    listeners = subscription
    daemon = created
    created
  }

  override fun start(forceFromScratch: Boolean): Promise<*> {
    val started = daemon()
    return try {
      started.start(forceFromScratch)
    }
    catch (e: Exception) {
      dispose()
      rejectedPromise<Any>(e)
    }
  }

  override fun stop(): Promise<*> = daemon?.stop() ?: resolvedPromise<Any>()

  override fun continueAnalysis(): Promise<*> = daemon?.start(false) ?: resolvedPromise<Any>()

  override fun waitNoTasks(duration: Duration): Boolean = daemon?.waitTasksFinished(duration.toMillis(), TimeUnit.MILLISECONDS) ?: true

  override fun notifyFilesChanged(files: FileIdSet) {
    daemon?.notifyFilesChanged(files)
  }

  override fun findDependantFiles(declarationNameHash: Int): Promise<Set<VirtualFile>> =
    daemon?.let { resolvedPromise(it.findDependantFiles(declarationNameHash)) } ?: resolvedPromise(emptySet())

  override fun updateGlobalSymbolsAndInvalidateDependencies(moduleSymbolsGlobalId: Int, symbolsHashesList: SymbolHashesList) {
    daemon?.updateGlobalSymbolsAndInvalidateDependencies(moduleSymbolsGlobalId, symbolsHashesList)
  }

  @Synchronized
  override fun dispose() {
    listeners?.let { Disposer.dispose(it) }
    listeners = null
    daemon?.let { Disposer.dispose(it) }
    daemon = null
    dbs.forEach { it.close() }
    dbs = emptyList()
  }
}
