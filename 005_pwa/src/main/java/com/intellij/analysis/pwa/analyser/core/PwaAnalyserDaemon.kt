/*
 * Runs the background analysis daemon of a project: a queue of file ids waiting for analysis, kept
 * both in an in-memory PwaTaskCache and in PwaTaskStorage, plus persisted per-file state in
 * PwaFileStateStorage. start scans the project and moves the daemon to Running. Changes arrive
 * through notifyFilesChanged and updateGlobalSymbolsAndInvalidateDependencies, which mark files in
 * both queues and call tryScheduleUpdate; that schedules a single delayed PwaUpdateFilesTask,
 * which pulls work through prepareBatch and hands results back through submitResult. Storage,
 * queue and daemon state are guarded by the shared ReentrantLock, while task bookkeeping is
 * guarded by tasksMutex, and public entry points run on shortTasksExecutor and report through
 * promises.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.PwaInternalSettings
import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaErrorStorage
import com.intellij.analysis.pwa.analyser.PwaFilesWithErrorsSuggester
import com.intellij.analysis.pwa.analyser.PwaNotificationManager
import com.intellij.analysis.pwa.analyser.PwaNotificationManagerImpl
import com.intellij.analysis.pwa.analyser.PwaOpenedFilesSuggester
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.PwaFileStateStorage
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.storage.PwaMetadataStorage
import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.analysis.pwa.storage.PwaTaskCache
import com.intellij.analysis.pwa.storage.PwaTaskStorage
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.analysis.pwa.support.shouldAnalyseWithFastCheck
import com.intellij.analysis.pwa.utils.IntArrayListAccessor
import com.intellij.analysis.pwa.utils.ListAccessor
import com.intellij.analysis.pwa.utils.PwaIntListUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.psi.PsiManager
import com.intellij.ultimate.PluginVerifier
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.BoundedTaskExecutor
import com.intellij.util.containers.JBIterable
import it.unimi.dsi.fastutil.ints.Int2LongMap
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.nio.file.Files
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/**
 * The same lock is handed to PwaContext and PwaResultCache, so tasks and result handling serialize
 * with this daemon; it is PublishedApi because the inline withPwaLock reads it from call sites.
 */
class PwaAnalyserDaemon(
    private val project: Project,
    private val stateStorage: PwaFileStateStorage,
    private val taskStorage: PwaTaskStorage,
    private val metadataStorage: PwaMetadataStorage,
    @PublishedApi internal val lock: ReentrantLock,
    analysisExecutor: ExecutorService,
    @Volatile private var settings: PwaDaemonSettings,
) : Disposable {

    companion object {
        /**
         * Upper bound passed to cache.prepareBatch for the number of files handed out in one
         * batch.
         */
        private const val BATCH_SIZE = 50
        private val logger: Logger = logger<PwaAnalyserDaemon>()
    }

    private val shortTasksExecutor: BoundedTaskExecutor = PwaThreadService.getInstance().shortTaskExecutor
    /**
     * Bounded to one concurrent task, so tasks started through startTask run strictly one after
     * another.
     */
    private val taskExecutor: BoundedTaskExecutor = AppExecutorUtil.createBoundedApplicationPoolExecutor(
        "PWA infrastructure",
        1
    ) as BoundedTaskExecutor

    private val scheduledExecutor: ScheduledExecutorService = AppExecutorUtil.getAppScheduledExecutorService()

    private val notificationManager: PwaNotificationManager = PwaNotificationManagerImpl(project, shortTasksExecutor)
    /**
     * Shared context passed to every task started by this daemon, carrying the same lock and the
     * analysis executor.
     */
    private val context: PwaContext = PwaContext(project, this, lock, analysisExecutor)

    private val resultCache: PwaResultCache = PwaResultCache(this, lock)
    private val cache = PwaTaskCache(
        listOf(
            PwaFilesWithErrorsSuggester(project),
            PwaOpenedFilesSuggester(),
        )
    )

    init {
        // restore the queue persisted by a previous session
        val persistedFilesToAnalyse = withPwaLock { taskStorage.allFilesToAnalyse }
        // Restored only into the in-memory cache, since taskStorage already holds these ids; no
        // update is scheduled because the cache is filled directly rather than through
        // markAnalyseFilesOnly.
        cache.markAnalyseFilesOnly(persistedFilesToAnalyse.filesToAnalyseOnly)
        cache.markAnalyseFilesInvalidatingDependencies(persistedFilesToAnalyse.filesToAnalyseInvalidatingDeps)
    }

    // protected by lock
    var needToCreateUpdate = true
        get() {
            // Lock ownership is only checked when JVM assertions are enabled; callers must hold
            // lock to read or write the flag.
            assert(lock.isLocked)
            return field
        }
        set(value) {
            assert(lock.isLocked)
            field = value
        }

    // protected by lock
    private var state: PwaAnalyserDaemonState = PwaAnalyserDaemonState.Stopped
        get() {
            assert(lock.isLocked)
            return field
        }
        set(value) {
            assert(lock.isLocked)
            field = value
        }

    /**
     * Recomputed by the change listener below whenever the extension point changes; the listener
     * is tied to this daemon as parent disposable.
     */
    var supportProviders: List<PwaProviderInfo> = findSupportedProviders()

    init {
        PwaSupportProvider.EP.addChangeListener(
            { supportProviders = findSupportedProviders() },
            this
        )
    }

    // -------------------------------------------
    // Active tasks handling (protected by itself)

    private val tasksMutex = Object()

    /**
     * Progress indicators of the tasks currently running
     */
    private val activeIndicators: MutableSet<ProgressIndicator> = HashSet()
    /**
     * Keyed by task, so scheduling an equal task again replaces the earlier future in the map.
     */
    private val activeScheduledTasks: MutableMap<PwaTask, ScheduledFuture<*>> = HashMap()

    /**
     * Builds one PwaProviderInfo per registered extension, in extension order, each with its
     * filter, state extractor, id and version.
     */
    private fun findSupportedProviders(): List<PwaProviderInfo> {
        return PwaSupportProvider.EP.extensions.map {
            PwaProviderInfo(it.createFilter(project), it.createStateExtractor(project), it.id, it.version)
        }
    }

    /**
     * Performs the start asynchronously on shortTasksExecutor under lock; the returned promise
     * resolves when the scan task has been submitted, not when scanning finishes.
     */
    fun start(forceFromScratch: Boolean = false): Promise<*> {
        PluginVerifier.verifyUltimatePlugin()

        val promise = AsyncPromise<Any>()
        shortTasksExecutor.execute {
            lock.withLock {
                try {
                    // A running daemon ignores a plain start; forceFromScratch restarts it anyway
                    // and rescans everything.
                    if (state == PwaAnalyserDaemonState.Running && !forceFromScratch) {
                        promise.setResult(null)
                        return@execute
                    }

                    // The marker file is deleted here, so a broken index forces only one
                    // from-scratch start.
                    val previousWasBroken = checkIndexWasNotMarkedAsBroken()
                    // From scratch is chosen when forced, when the broken marker existed, when
                    // nothing is queued and no state is stored (for example a first run), or when
                    // any .iml modification count differs from the stored metadata.
                    val fromScratch = forceFromScratch || previousWasBroken
                            || (cache.filesToAnalyseCount == 0 && stateStorage.isEmpty) || imlFilesChanged()

                    if (fromScratch) {
                        logger.info("Starting PWA from scratch")

                        // All persisted state, queued work and stored errors are dropped so the
                        // scan rebuilds them.
                        stateStorage.clear()
                        taskStorage.clear()
                        cache.clear()
                        PwaErrorStorage.getInstance(project).clear()
                    } else {
                        // Listeners receive the persisted problem files right away, so earlier
                        // results are visible before the rescan finishes.
                        val filesWithProblemsPersisted = stateStorage.getAllFilesWithProblems()
                        notificationManager.notifyResultListeners(filesWithProblemsPersisted)
                        notificationManager.flush()

                        logger.info("Starting PWA from storage, ${filesWithProblemsPersisted.size} files with dependencies have to be updated")
                    }

                    val scanLibrariesInFullReanalysis = settings.scanLibrariesInFullReanalysis
                    val filters = supportProviders.map { it.filter }
                    val scanner = PwaProjectScanner(project, scanLibrariesInFullReanalysis, filters)
                    // The scan task is started at once, without the delay used for updates.
                    startTask(PwaScanProjectTask(scanner, fromScratch, supportProviders, project), context)
                    // State must be Running before tryScheduleUpdate, which returns early
                    // otherwise.
                    state = PwaAnalyserDaemonState.Running
                    tryScheduleUpdate()
                } catch (e: Throwable) {
                    promise.setError(e)
                }

                promise.setResult(null)
            }
        }

        return promise
    }

    /**
     * Stops asynchronously: the state moves to Stopping under lock, then indicators, scheduled
     * futures and queued tasks are cancelled outside lock, and finally the state becomes Stopped.
     */
    fun stop(): Promise<*> {
        logger.info("Stopping PWA")

        val promise = AsyncPromise<Any>()
        shortTasksExecutor.execute {
            try {
                lock.withLock {
                    if (state == PwaAnalyserDaemonState.Stopping || state == PwaAnalyserDaemonState.Stopped) {
                        promise.setResult(null)
                        return@execute
                    }
                    state = PwaAnalyserDaemonState.Stopping
                }

                synchronized(tasksMutex) {
                    for (indicator in activeIndicators) {
                        indicator.cancel()
                    }
                    activeIndicators.clear()
                    for (future in activeScheduledTasks.values) {
                        // cancel(false) does not interrupt a scheduled start that is already
                        // running; such a task is stopped through its indicator instead.
                        future.cancel(false)
                    }
                    activeScheduledTasks.clear()
                }

                // Drops tasks still queued on the single-threaded executor.
                taskExecutor.clearAndCancelAll()

                lock.withLock {
                    state = PwaAnalyserDaemonState.Stopped
                    // Resetting the flag lets the next start schedule a fresh update task.
                    needToCreateUpdate = true
                }
            } catch (e: Throwable) {
                promise.setError(e)

                return@execute
            }

            promise.setResult(null)
        }

        return promise
    }

    /**
     * Stores new global symbols for a file and queues, analyse-only, every file depending on a
     * name hash that appeared, disappeared or changed signature.
     */
    fun updateGlobalSymbolsAndInvalidateDependencies(id: Int, symbols: SymbolHashesList): Promise<*> {
        val promise = AsyncPromise<Any>()
        shortTasksExecutor.execute {
            try {
                lock.withLock {
                    val oldGlobalSymbols = stateStorage.getGlobalSymbols(id)
                    stateStorage.setGlobalSymbols(id, symbols)
                    // Without earlier symbols for this file, every current name hash counts as
                    // changed.
                    val hashes: HashesList = if (oldGlobalSymbols != null) {
                        val toInvalidate = IntArrayList()

                        val previous = oldGlobalSymbols.nameHashes.storage
                        val current = symbols.nameHashes.storage
                        if (PwaInternalSettings.sanityChecksEnabled()) require(PwaIntListUtils.isSortedDistinct(previous))
                        if (PwaInternalSettings.sanityChecksEnabled()) require(PwaIntListUtils.isSortedDistinct(current))
                        if (PwaInternalSettings.sanityChecksEnabled()) require(previous.sorted().size == previous.size)
                        if (PwaInternalSettings.sanityChecksEnabled()) require(current.sorted().size == current.size)
                        val first: ListAccessor = IntArrayListAccessor(previous)
                        val second: ListAccessor = IntArrayListAccessor(current)
                        // A merge walk over two sorted distinct lists; e.g. previous [1,3,5] and
                        // current [3,5,7], where 5 has a different signature: 1 is added, 3 is
                        // skipped, 5 is added, and the tail 7 is added, giving [1,5,7] in
                        // ascending order.
                        while (first.isValid() && second.isValid()) {
                            val firstElem = first.current()
                            val secondElem = second.current()
                            when {
                                firstElem < secondElem -> {
                                    toInvalidate.add(firstElem)
                                    first.advance()
                                }

                                firstElem > secondElem -> {
                                    toInvalidate.add(secondElem)
                                    second.advance()
                                }

                                else -> {
                                    // Signature hashes are read at the same index as the name
                                    // hash, so both lists of a SymbolHashesList are parallel
                                    // arrays.
                                    if (oldGlobalSymbols.signatureHashes.storage.getInt(first.index) != symbols.signatureHashes.storage.getInt(
                                            second.index
                                        )
                                    ) {
                                        toInvalidate.add(firstElem)
                                    }
                                    first.advance()
                                    second.advance()
                                }
                            }
                        }
                        while (first.isValid()) {
                            toInvalidate.add(first.current())
                            first.advance()
                        }
                        while (second.isValid()) {
                            toInvalidate.add(second.current())
                            second.advance()
                        }

                        HashesList(toInvalidate)
                    } else {
                        symbols.nameHashes
                    }

                    // Dependants are queued analyse-only, so this change does not cascade into
                    // further dependency invalidation.
                    val filesWithDependencies = stateStorage.findFilesWithDependencies(hashes)
                    markAnalyseFilesOnly(filesWithDependencies)
                }
            } catch (e: Throwable) {
                promise.setError(e)
                return@execute
            }

            promise.setResult(null)
        }

        return promise
    }

    /**
     * Waits in turn for short tasks, scheduled futures, the task executor and short tasks again,
     * the last wait catching work enqueued meanwhile; each wait gets the full timeout, and the
     * first timeout returns false.
     */
    @ApiStatus.Internal
    fun waitTasksFinished(timeout: Long, timeUnit: TimeUnit): Boolean {
        try {
            logger.info("Waiting PWA to finish all tasks")

            shortTasksExecutor.waitAllTasksExecuted(timeout, timeUnit)

            val tasksToWait = synchronized(tasksMutex) { activeScheduledTasks.values.toList() }
            for (future in tasksToWait) {
                future.get(timeout, timeUnit)
            }

            taskExecutor.waitAllTasksExecuted(timeout, timeUnit)
            shortTasksExecutor.waitAllTasksExecuted(timeout, timeUnit)
            return true
        } catch (e: TimeoutException) {
            return false
        }
    }

    fun notifyFilesChanged(files: FileIdSet): Promise<*> {
        val promise = AsyncPromise<Any>()
        shortTasksExecutor.execute {
            try {
                syncNotifyFilesChanged(files)
            } catch (e: Throwable) {
                promise.setError(e)
                return@execute
            }

            promise.setResult(null)
        }

        return promise
    }

    /**
     * Caller holds lock; returns null when the cache hands out nothing, otherwise the analyse-only
     * and invalidating ids plus their stored states, fetched in one storage call.
     */
    fun prepareBatch(): PwaAnalysisBatch? {
        assert(lock.isLocked)

        val raw = cache.prepareBatch(BATCH_SIZE) ?: return null

        val files = IntArrayList(raw.filesToAnalyseOnly.size + raw.filesToAnalyseInvalidatingDeps.size)
        files.addAll(raw.filesToAnalyseOnly.storage)
        files.addAll(raw.filesToAnalyseInvalidatingDeps.storage)
        val stateMap = stateStorage.getStates(FileIdList(files))
        return PwaAnalysisBatch(raw.filesToAnalyseOnly, raw.filesToAnalyseInvalidatingDeps, stateMap)
    }

    fun getFilesToAnalyseCount(): Int {
        assert(lock.isLocked)
        return cache.filesToAnalyseCount
    }

    /**
     * Treats a file as current only if its stored modification count, provider name hash and
     * provider version fingerprint all equal the given values; a file never analysed is not
     * current, and with the check switched off every file counts as current.
     */
    fun isFileStateUpToDate(fileId: Int, currentModificationCount: Long,
                            currentProviderNameHash: Int, currentVersionFingerprint: Int): Boolean {
        assert(lock.isLocked)
        if (!settings.doUpToDateCheck) {
            return true
        }
        // Relocking is allowed because ReentrantLock counts holds by the same thread.
        lock.withLock {
            val fileState = stateStorage.getState(fileId)
                ?: // never analysed, not up to date
                return false
            if (fileState.modCountAtMomentOfAnalysis != currentModificationCount) {
                return false
            }
            if (fileState.providersNameHash != currentProviderNameHash) {
                return false
            }
            return if (fileState.providerVersionFingerprint != currentVersionFingerprint) {
                false
            } else {

                true
            }

        }
    }

    /**
     * Caller holds lock; the ids go into both the cache and persistent storage so the queue
     * survives a restart, and an empty set returns early without scheduling an update.
     */
    fun markAnalyseFilesOnly(toAnalyse: FileIdSet) {
        assert(lock.isLocked)

        if (toAnalyse.isEmpty) {
            return
        }

        cache.markAnalyseFilesOnly(toAnalyse)
        taskStorage.markAnalyzeFilesOnly(toAnalyse)
        tryScheduleUpdate()
    }

    /**
     * Same as markAnalyseFilesOnly, but these files also invalidate their dependants once
     * analysed.
     */
    fun markAnalyzeFilesInvalidatingDependencies(toAnalyse: FileIdSet) {
        assert(lock.isLocked)

        if (toAnalyse.isEmpty) {
            return
        }

        cache.markAnalyseFilesInvalidatingDependencies(toAnalyse)
        taskStorage.markAnalyzeFilesInvalidatingDependencies(toAnalyse)
        tryScheduleUpdate()
    }

    /**
     * Replaces the whole stored .iml metadata rather than merging into it.
     */
    fun setImlModCounts(`new`: Int2LongMap) {
        assert(lock.isLocked)

        metadataStorage.clear()
        metadataStorage.putAll(`new`)
    }

    /**
     * True when the current .iml id-to-timestamp map differs from what metadataStorage holds.
     */
    private fun imlFilesChanged(): Boolean {
        val imlIdToModCount = findCurrentImlToModCount()
        return !metadataStorage.isSame(imlIdToModCount)
    }

    /**
     * Collects content .iml files in a non-blocking read action that waits for smart mode and runs
     * synchronously, then reads their timestamps by file id; files without an id are skipped.
     */
    private fun findCurrentImlToModCount(): Int2LongMap {
        val imlFiles = mutableListOf<VirtualFile>()

        ReadAction.nonBlocking {
            val index = ProjectFileIndex.getInstance(project)
            index.iterateContent({ imlFiles.add(it); true }) { it.extension == "iml" }
        }.inSmartMode(project).executeSynchronously()

        val imlIdToModCount = Int2LongOpenHashMap()
        runReadAction {
            val fs = ManagingFS.getInstance()
            imlFiles.forEach { imlFile ->
                if (imlFile !is VirtualFileWithId) {
                    return@forEach
                }

                val modCount = fs.getTimeStamp(imlFile)
                imlIdToModCount[imlFile.id] = modCount
            }
        }

        return imlIdToModCount
    }

    /**
     * Returns true and deletes the marker when the project broken marker file exists, false
     * otherwise.
     */
    private fun checkIndexWasNotMarkedAsBroken(): Boolean {
        val brokenMarkerFilePath = PwaPaths.getProjectBrokenMarkerFilePath(project)
        if (Files.exists(brokenMarkerFilePath)) {
            FileUtil.delete(brokenMarkerFilePath)
            logger.warn("Project wide analysis indexes were marked as broken, starting from scratch")
            return true
        }

        return false
    }

    private fun startOrDelayTask(task: PwaTask, context: PwaContext, delayMs: Int) {
        // The scheduled run calls startTask, which removes this entry from activeScheduledTasks.
        val scheduledFuture = scheduledExecutor.schedule({ startTask(task, context) }, delayMs.toLong(), TimeUnit.MILLISECONDS)
        synchronized(tasksMutex) {
            activeScheduledTasks[task] = scheduledFuture
        }
    }

    /**
     * Registers a cancellable indicator, shown only after three seconds, so stop can cancel the
     * task; the indicator is unregistered after the task body returns.
     */
    private fun startTask(task: PwaTask, context: PwaContext) {
        val indicator = BackgroundableProcessIndicator(project, task.name, null, null, true)
        indicator.setDelayInMillis(3000)

        synchronized(tasksMutex) {
            activeIndicators.add(indicator)
        }

        taskExecutor.execute {
            ProgressManager.getInstance().runProcess({
                task.execute(context, indicator)
            }, indicator)

            synchronized(tasksMutex) {
                activeIndicators.remove(indicator)
            }
        }
        synchronized(tasksMutex) {
            activeScheduledTasks.remove(task)
        }
    }

    /**
     * Under lock, keeps ids whose file no longer resolves plus ids some provider accepts by fast
     * check, records .iml timestamps, queues the kept ids as invalidating dependencies and cancels
     * their running analysis in resultCache.
     */
    private fun syncNotifyFilesChanged(unfilteredFiles: FileIdSet) {
        lock.withLock {
            val imlFiles = Int2LongOpenHashMap()
            val fs = ManagingFS.getInstance()
            val psiManager = PsiManager.getInstance(project)
            val filteredFiles = IntOpenHashSet()
            unfilteredFiles.forEach { fileId ->
                val file = fs.findFileById(fileId)
                // An id that no longer resolves to a file is still queued, so its stored state is
                // revisited.
                if (file == null) {
                    filteredFiles.add(fileId)
                    return@forEach
                }
                if (file.extension == "iml") {
                    // Storing the new .iml timestamp here keeps a later start from seeing the
                    // change and rescanning from scratch.
                    imlFiles[fileId] = fs.getTimeStamp(file)
                }
                runReadAction {
                    val psiFile = psiManager.findFile(file) ?: return@runReadAction
                    supportProviders.forEach {
                        // One accepting provider is enough; adding to the set twice has no effect.
                        if (shouldAnalyseWithFastCheck(it.filter, file, psiFile)) {
                            filteredFiles.add(fileId)
                        }
                    }
                }
            }
            val files = FileIdSet(filteredFiles)
            if (!imlFiles.isEmpty()) {
                metadataStorage.putAll(imlFiles)
            }
            markAnalyzeFilesInvalidatingDependencies(files)

            resultCache.cancelFilesAnalysis(files)
        }
    }

    /**
     * Caller holds lock; at most one update is pending at a time, since the flag stays false after
     * scheduling until something sets it true again, as stop does.
     */
    private fun tryScheduleUpdate() {
        assert(lock.isLocked)

        if (!needToCreateUpdate || state != PwaAnalyserDaemonState.Running) {
            return
        }

        startOrDelayTask(PwaUpdateFilesTask(project, resultCache, notificationManager), context, settings.delayMs)
        needToCreateUpdate = false
    }

    /**
     * Looks up files whose stored dependencies contain the given declaration name hash.
     */
    fun findDependantFiles(declarationNameHash: Int): Set<VirtualFile> = lock.withLock {
        stateStorage.findFilesWithDependencies(HashesList(IntArrayList(intArrayOf(declarationNameHash)))).toFileSet()
    }

    /**
     * Under lock, queues analyse-only every file depending on the result's changed hashes, stores
     * the new states of every successfully analysed file and removes those files from both queues.
     */
    internal fun submitResult(result: PwaAnalysisBatchResult) = lock.withLock {
        val hashesToInvalidate = result.dependenciesToInvalidate
        val filesToInvalidate = stateStorage.findFilesWithDependencies(hashesToInvalidate)
        if (hashesToInvalidate.size != 0 && logger.isDebugEnabled) {
            logger.debug("Hashes changed: ${hashesToInvalidate.size}, files with these hashes: ${filesToInvalidate.toFileList()}")
        }
        markAnalyseFilesOnly(filesToInvalidate)

        val allSuccessfullyAnalysedFiles = JBIterable.from(result.successfullyAnalyzedFiles)
            .append(result.successfullyAnalyzedFilesInvalidatingDependencies)
        stateStorage.updateStates(allSuccessfullyAnalysedFiles)

        val successfullyAnalysedOnlyFiles = toFileIdList(result.successfullyAnalyzedFiles)
        val successfullyAnalysedInvalidatingDependenciesFiles = toFileIdList(result.successfullyAnalyzedFilesInvalidatingDependencies)

        cache.markAnalyseFilesOnly(filesToInvalidate)
        taskStorage.removeAnalysisStatus(successfullyAnalysedOnlyFiles, successfullyAnalysedInvalidatingDependenciesFiles)
        cache.removeAnalysisStatus(successfullyAnalysedOnlyFiles, successfullyAnalysedInvalidatingDependenciesFiles)
    }

    /**
     * Keeps the order of the given states.
     */
    private fun toFileIdList(states: List<PwaFileStateWithId>): FileIdList {
        val files = IntArrayList(states.size)
        for (state in states) {
            files.add(state.fileId)
        }
        return FileIdList(files)
    }

    /**
     * Closes the three storages this daemon was constructed with.
     */
    override fun dispose() {
        stateStorage.close()
        taskStorage.close()
        metadataStorage.close()
    }

    /**
     * Runs the block while holding the daemon lock and returns its result.
     */
    inline fun <R> withPwaLock(l: () -> R): R = lock.withLock { l() }
}
