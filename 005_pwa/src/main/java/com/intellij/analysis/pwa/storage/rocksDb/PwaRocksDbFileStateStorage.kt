/*
 * Persists per-file analysis state in three named stores inside one shared RocksDB: each file's
 * own state, its used-symbol hashes, and global symbol hash lists, all keyed by int id.
 * updateStates writes or deletes the first two together, so they stay in step for each file, while
 * global symbols are set on their own. findFilesWithDependencies scans every dependency entry and
 * intersects it with the queried hashes. clear empties all three stores.
 */
package com.intellij.analysis.pwa.storage.rocksDb

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.PwaFileStateStorage
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.storage.PwaPersistentFileWithProblems
import com.intellij.analysis.pwa.storage.serialization.DeclaredSymbolsHashesListExternalizer
import com.intellij.analysis.pwa.storage.serialization.FileStateExternalizer
import com.intellij.analysis.pwa.storage.serialization.IntArrayListExternalizer
import com.intellij.analysis.pwa.utils.ByteBufferListAccessor
import com.intellij.analysis.pwa.utils.IntArrayListAccessor
import com.intellij.util.io.IntInlineKeyDescriptor
import com.intellij.util.lang.ByteBufferCleaner
import com.intellij.util.lang.DirectByteBufferPool
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.io.IOException
import java.nio.ByteBuffer
import org.rocksdb.RocksDB

@Suppress("unused")
class PwaRocksDbFileStateStorage @Throws(IOException::class) constructor(db: RocksDB, pool: DirectByteBufferPool = DirectByteBufferPool(ByteBufferCleaner::unmapBuffer)) : PwaFileStateStorage {

  /**
   * Own state per file id; this is also the store scanned for problems and for emptiness.
   */
  private val fileOwnStateDb = PwaRocksDbWrapper(
    db, pool,
    "file.own.state",
    IntInlineKeyDescriptor(),
    FileStateExternalizer.INSTANCE
  )
  private val globalSymbolDb = PwaRocksDbWrapper(
    db, pool,
    "global.symbol.state",
    IntInlineKeyDescriptor(),
    DeclaredSymbolsHashesListExternalizer.INSTANCE
  )
  /**
   * Per file id, the list of used-symbol hashes that findFilesWithDependencies compares against.
   */
  private val dependenciesDb = PwaRocksDbWrapper(
    db, pool,
    "file.dependencies",
    IntInlineKeyDescriptor(),
    IntArrayListExternalizer.INSTANCE
  )

  /**
   * The RocksDB handle comes from the caller, and nothing here closes it.
   */
  override fun close() {
    // nothing
  }

  override fun updateStates(changed: Iterable<PwaFileStateWithId>) {
    for (fileStateWithId in changed) {
      val fileId = fileStateWithId.fileId
      val state = fileStateWithId.state
      // A null state means the file's entry is dropped, so both its own state and its dependency
      // list are deleted; the global symbols store is not touched.
      if (state == null) {
        fileOwnStateDb.delete(fileId)
        dependenciesDb.delete(fileId)
        continue
      }
      fileOwnStateDb.put(fileId, state.ownState)
      dependenciesDb.put(fileId, state.usedSymbols.storage)
    }
  }

  override fun setGlobalSymbols(id: Int, hashes: SymbolHashesList) {
    globalSymbolDb.put(id, hashes)
  }

  @Throws(IOException::class)
  override fun getGlobalSymbols(id: Int): SymbolHashesList? {
    return globalSymbolDb.get(id)
  }

  override fun findFilesWithDependencies(nameHashes: HashesList): FileIdSet {
    val fileIdsWithGivenDependencies = IntOpenHashSet()
    // Values are read as raw buffers, not deserialized. For each entry both lists are walked from
    // the start, advancing whichever side holds the smaller hash. For example, query [3, 7, 9]
    // against stored [2, 7]: 3>2 moves the stored side, 3<7 moves the query side, then 7==7 adds
    // the entry's file id and stops.
    dependenciesDb.processRaw { keyBuffer: ByteBuffer, valueBuffer: ByteBuffer ->
      val targetIds = IntArrayListAccessor(nameHashes.storage)
      val second = ByteBufferListAccessor(valueBuffer)
      // walk both sorted lists; the file is taken at the first common hash
      while (true) {
        // e is true once either list is exhausted before any match.
        val e = !(targetIds.isValid && second.isValid)
        if (!e) {
          val firstElem = targetIds.current()
          val secondElem = second.current()
          if (firstElem < secondElem) {
            targetIds.advance()
            continue
          }
          else if (firstElem > secondElem) {
            second.advance()
            continue
          }
          else {
            // The key buffer holds the file id as an int, matching the inline int key descriptor.
            val fileId = keyBuffer.getInt()
            fileIdsWithGivenDependencies.add(fileId)
          }
        }
        else {
          // These loops only drain the accessors.
          while (targetIds.isValid) {
            targetIds.current()
            targetIds.advance()
          }

          while (second.isValid) {
            second.current()
            second.advance()
          }
        }
        break
      }
      // Returning true keeps the scan going to the next entry.
      true
    }
    return FileIdSet(fileIdsWithGivenDependencies)
  }

  override fun getStates(fileIds: FileIdList): Int2ObjectMap<PwaFileOwnState> {
    val states = Int2ObjectOpenHashMap<PwaFileOwnState>()
    // Each id is looked up on its own, and the map gets an entry for every requested id.
    fileIds.forEach { fileId: Int ->
      val state = fileOwnStateDb[fileId]
      states[fileId] = state
    }
    return states
  }

  @Throws(IOException::class)
  override fun getAllFilesWithProblems(): List<PwaPersistentFileWithProblems> {
    val filesWithProblems: ArrayList<PwaPersistentFileWithProblems> = ArrayList()
    // Deserializes every own state and keeps only files whose problem list is non-empty.
    fileOwnStateDb.process { fileId: Int, state: PwaFileOwnState ->
      val problems = state.problems
      if (!problems.isEmpty()) {
        filesWithProblems.add(PwaPersistentFileWithProblems(fileId, problems))
      }
      true
    }
    return filesWithProblems
  }

  @Throws(IOException::class)
  override fun getState(fileId: Int): PwaFileOwnState? {
    return fileOwnStateDb.get(fileId)
  }

  /**
   * Also wipes global symbols, unlike the per-file deletes in updateStates.
   */
  @Throws(IOException::class)
  override fun clear() {
    fileOwnStateDb.clear()
    globalSymbolDb.clear()
    dependenciesDb.clear()
  }

  /**
   * The callback returns false, so the scan stops at the first stored own-state entry instead of
   * reading the whole store.
   */
  override val isEmpty: Boolean
    @Throws(IOException::class)
    get() = fileOwnStateDb.processRaw { _: ByteBuffer, _: ByteBuffer -> false }
}
