/*
 * Records, for one VFS storage file, which file records correspond to which semantic addresses, so
 * a root found at a new absolute location can take over the children of an earlier record with the
 * same address. The persistent VFS calls loadRootData and loadDirectoryData, which ask
 * LocalFileSystemRootPartitioner for a semantic path and add Root entries to a State bound to one
 * storage path; the delete calls remove entries. stateForStorage creates the State lazily and
 * replaces it when a different storage arrives. A periodic flusher writes it as "id
 * semanticUrl;url" lines. disconnect, which dispose also calls, flushes and drops the state, and
 * ensureLoaded expects that to have happened first.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import com.intellij.util.FlushingDaemon
import org.jetbrains.annotations.ApiStatus
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.io.path.bufferedReader
import kotlin.io.path.bufferedWriter
import kotlin.text.Charsets

private val LOG: Logger = Logger.getInstance(SemanticFsRootDataLoader::class.java)

class SemanticFsRootDataLoader : FsRootDataLoader, Disposable {
  // Guarded by synchronizing on the Ref itself, and holds at most one State.
  private val currentState = Ref.create<State>()

  override val name: String = "semantic"

  // Any leftover state is closed without being written and reported. Then, for each stored root
  // whose address expands to exactly one candidate URL, a VFS refresh of that URL is queued with
  // invokeLater. With zero or several candidates the root is skipped.
  override fun ensureLoaded(storage: Path) {
    val itRef = resetCurrentState()
    if (itRef != null) {
      LOG.error("The service was not disconnected properly, some changes in ${itRef.storage} may be lost.")
    }
    stateForStorage(storage).allRoots().forEach {
      val rootCandidate =
        LocalFileSystemRootPartitioner
          .getInstance()
          .resolveSemanticAddress(it.semanticUrl)
          .singleOrNull()
      if (rootCandidate != null) {
        val application = ApplicationManager.getApplication()
        application.invokeLater {
          VirtualFileManager.getInstance().refreshAndFindFileByUrl(rootCandidate)
        }
      }
    }
  }

  @ApiStatus.Internal
  fun isLoaded(): Boolean = !currentState.isNull

  // A forced write, which still does nothing when the count has not changed since the last write.
  fun flush() {
    getCurrentState()?.flush()
  }

  internal fun disconnect() {
    flush()
    resetCurrentState()
  }

  internal fun allRoots(): List<Root> = getCurrentState()?.allRoots() ?: emptyList()

  override fun dispose() {
    disconnect()
  }

  override fun loadDirectoryData(storage: Path, id: Int, parent: VirtualFile, childName: CharSequence, fs: NewVirtualFileSystem) {
    // A directory record counts only when the child path is itself a semantic root
    // (asSemanticRoot). Root records use getSemanticAddress, which also maps paths beneath a root.
    loadData(stateForStorage(storage), id, childPath(parent, childName), fs, LocalFileSystemRootPartitioner.getInstance()::asSemanticRoot)
  }

  private fun childPath(parentFile: VirtualFile, name: CharSequence): String {
    val sb = StringBuilder(parentFile.path)
    // Avoids a double slash when the parent path already ends with '/', as a file-system root
    // does.
    if (!StringUtil.endsWithChar(sb, '/')) {
      sb.append('/')
    }
    sb.append(name)
    return sb.toString()
  }

  override fun loadRootData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem) {
    loadData(stateForStorage(storage), id, path, fs, LocalFileSystemRootPartitioner.getInstance()::getSemanticAddress)
  }

  override fun deleteDirectoryRecord(storage: Path, id: Int) {
    stateForStorage(storage).deleteById(id)?.let(::assertRootCouldNotBeUsed)
  }

  override fun deleteRootRecord(storage: Path, rootId: Int) {
    stateForStorage(storage).deleteById(rootId)?.let(::assertRootCouldNotBeUsed)
  }

  private fun loadData(state: State, id: Int, path: String, fs: NewVirtualFileSystem, toSemanticPath: (String, NewVirtualFileSystem) -> String?) {
    if (state.containsId(id)) return

    val url = VirtualFileManager.constructUrl(fs.protocol, path)
    toSemanticPath(path, fs)?.let { VirtualFileManager.constructUrl(fs.protocol, it) }?.let { semanticUrl ->
      val forCleanup = state.deleteBySemanticUrl(semanticUrl)
      if (LOG.isDebugEnabled) {
        LOG.debug("Appending $url as $semanticUrl")
      }
      // The delete above must come first, so that the semantic-URL map holds only the new entry.
      state.addRoot(Root(id, semanticUrl, url))

      if (forCleanup != null) {
        if (LOG.isDebugEnabled) {
          LOG.debug("Transferring children from ${forCleanup.id} ${forCleanup.url} to $id $url")
        }
        PersistentFSImpl.moveChildrenRecords(forCleanup.id, id)
      }
    }
  }

  // The swap happens under the lock and close runs outside it. close only cancels the periodic
  // flush and does not write.
  private fun resetCurrentState(): State? {
    return synchronized(currentState) {
      currentState.get().also { currentState.set(null) }
    }.also { it?.close() }
  }

  private fun getCurrentState(): State? = synchronized(currentState) { currentState.get() }

  // A state for a different storage is closed unwritten and replaced by one that skips loading, so
  // that storage starts empty and its file is overwritten at the next write.
  private fun stateForStorage(storage: Path): State {
    synchronized(currentState) {
      if (currentState.isNull) {
        return State(storage).also(currentState::set)
      }

      return currentState.get().let { state ->
        if (state.storage != storage)  {
          state.close()
          LOG.error("The service was not initialized properly, some changes in ${state.storage} may be lost, state for $storage is going to be reset")
          State(storage, false).also(currentState::set)
        }
        else {
          state
        }
      }
    }
  }

  // Passes if the removed root's own URL is still among the expansions. Otherwise each candidate
  // is refreshed synchronously and asserted absent; an existing file there means the address was
  // not reapplied to it.
  private fun assertRootCouldNotBeUsed(root: Root) {
    val expandedUrls = LocalFileSystemRootPartitioner.getInstance().resolveSemanticAddress(root.semanticUrl)
    if (root.url in expandedUrls) {
      return
    }
    expandedUrls.forEach { rootCandidate ->
      val vf = VirtualFileManager.getInstance().refreshAndFindFileByUrl(rootCandidate)
      LOG.assertTrue(vf == null || !vf.exists(), "Semantic url ${root.semanticUrl} with original url ${root.url} was not applied to $rootCandidate by some reason")
    }
  }

  // Two maps kept in step under a read-write lock. Every change bumps modificationCount, which the
  // flusher compares against.
  private class State(
    val storage: Path,
    load: Boolean = true
  ) {
    private val idToRecord = HashMap<Int, Root>()
    private val semanticUrlToRecord = HashMap<String, Root>()
    private val flusher: StateFlusher
    private val flusherFuture: Future<*>
    private val lock = ReentrantReadWriteLock()
    val modificationCount = AtomicInteger()

    init {
      // Each line is parsed by fromString, so a line whose id is not an integer throws
      // NumberFormatException here.
      val roots = if (load && Files.exists(storage)) {
        storage.bufferedReader().use {
          it.readLines().map(Root::fromString)
        }
      }
      else {
        emptyList()
      }
      // A later line with the same id or semantic URL replaces the earlier one in that map.
      roots.forEach { root ->
        idToRecord[root.id] = root
        semanticUrlToRecord[root.semanticUrl] = root
      }
      semanticUrlToRecord.forEach { (storage, root) ->
        LOG.info("Loading existing semantic root $storage -> $root")
      }
      flusher = StateFlusher(this, storage)
      // Periodic flushing starts at construction and runs until close cancels it.
      flusherFuture = FlushingDaemon.runPeriodically(flusher)
    }

    fun addRoot(root: Root) {
      lock.write {
        // A known id is ignored without counting as a change. Callers delete the semantic URL
        // first (loadData does), otherwise the old id would remain in idToRecord.
        if (!idToRecord.containsKey(root.id)) {
          idToRecord[root.id] = root
          semanticUrlToRecord[root.semanticUrl] = root
          modificationCount.incrementAndGet()
        }
      }
    }

    /**
     * Returns a copy, so the flusher writes without holding the lock.
     */
    fun allRoots(): List<Root> = lock.read { idToRecord.values.toList() }

    fun containsId(id: Int): Boolean = lock.read { idToRecord.containsKey(id) }

    fun deleteById(id: Int): Root? {
      lock.write {
        return idToRecord.remove(id)?.also {
          semanticUrlToRecord.remove(it.semanticUrl)
          modificationCount.incrementAndGet()
        }
      }
    }

    fun deleteBySemanticUrl(semanticUrl: String): Root? {
      lock.write {
        return semanticUrlToRecord.remove(semanticUrl)?.also {
          idToRecord.remove(it.id)
          modificationCount.incrementAndGet()
        }
      }
    }

    fun flush() {
      flusher.flush()
    }

    fun close() {
      flusherFuture.cancel(false)
    }
  }

  data class Root(val id: Int, val semanticUrl: String, val url: String) {
    companion object {
      fun fromString(rawData: String): Root {
        val id = rawData.substringBefore(' ').toInt()
        val data = rawData.substringAfter(' ')
        return Root(id, data.substringBefore(';'), data.substringAfter(';'))
      }
    }

    fun convertToString(): String {
      return "$id $semanticUrl;$url"
    }
  }

  // Periodic runs write only after the count has stayed the same across two consecutive runs,
  // while forced calls skip that wait.
  private class StateFlusher(
    private val state: State,
    private val storage: Path,
  ) : Runnable {
    private var lastSeenModCount = -1
    private var lastFlushedModCount = -1

    override fun run() {
      flush(force = false)
    }

    /**
     * Synchronized so periodic and forced calls never write the file at the same time.
     */
    @Synchronized
    fun flush(force: Boolean = true) {
      val currentModCount = state.modificationCount.get()
      if (lastFlushedModCount == currentModCount) {
        return
      }
      // For example, if the count moves from 3 to 5, one run records 5 and returns, and the next
      // run sees 5 again and writes.
      if (!force && lastSeenModCount != currentModCount) {
        // hibernate for a while
        lastSeenModCount = currentModCount
        return
      }
      lastSeenModCount = currentModCount
      // When the directory is missing, lastFlushedModCount stays unchanged, so a later call tries
      // again.
      if (Files.exists(storage.parent)) {
        // CREATE plus TRUNCATE_EXISTING rewrites the whole file each time, one line per root.
        storage.bufferedWriter(Charsets.UTF_8, DEFAULT_BUFFER_SIZE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING).use { writer ->
          for (root in state.allRoots()) {
            writer.write("${root.convertToString()}\n")
          }
        }
        lastFlushedModCount = currentModCount
      }
      else {
        LOG.warn("VFS seems removed and $storage can not be flushed")
      }
    }
  }
}
