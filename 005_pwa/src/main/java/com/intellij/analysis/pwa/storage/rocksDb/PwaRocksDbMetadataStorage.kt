/*
 * Keeps a table from module ids to modification counts in RocksDB under the "pwa.metadata" key
 * prefix, and on construction checks that any stored version record matches the expected version.
 * isSame compares the whole stored table with a given map, putAll writes its entries one at a
 * time, and clear removes every key under the prefix.
 */
package com.intellij.analysis.pwa.storage.rocksDb

import com.intellij.analysis.pwa.storage.PwaMetadataStorage
import com.intellij.util.io.EnumeratorIntegerDescriptor
import com.intellij.util.io.EnumeratorLongDescriptor
import com.intellij.util.lang.ByteBufferCleaner
import com.intellij.util.lang.DirectByteBufferPool
import it.unimi.dsi.fastutil.ints.Int2LongMap
import org.rocksdb.RocksDB
import java.io.IOException

/**
 * Implementation based on [RocksDB].
 */
class PwaRocksDbMetadataStorage @Throws(IOException::class) constructor(rocksDb: RocksDB, pool: DirectByteBufferPool = DirectByteBufferPool(ByteBufferCleaner::unmapBuffer)) : PwaMetadataStorage {
  /**
   * Stores imlId -> modCount.
   */
  private val db = PwaRocksDbWrapper(rocksDb, pool, "pwa.metadata", EnumeratorIntegerDescriptor.INSTANCE, EnumeratorLongDescriptor.INSTANCE)

  init {
    val actualVersion = db.get(VERSION_RECORD)
    // A missing version record is accepted, as for a new store; only a different stored value
    // fails.
    if (actualVersion != null && actualVersion != CURRENT_VERSION) {
      // runCatching stops a failure while closing from replacing the version-mismatch exception.
      runCatching { close() }
      throw IOException("Storage version mismatch: expected = $CURRENT_VERSION, actual = $actualVersion")
    }
  }

  override fun isSame(imlToModCount: Int2LongMap): Boolean {
    var size = 0
    // process stops at the first stored entry whose count differs, so size then counts only the
    // entries seen so far.
    val dataFromStorageIsSame = db.process { imlId, savedModCount ->
      size++
      imlToModCount[imlId] == savedModCount
    }
    // Catches keys present on one side only: stored {1→5, 2→7, 3→9} against {1→5, 2→7} passes
    // every comparison but gives size 3 ≠ 2.
    if (size != imlToModCount.size) return false
    return dataFromStorageIsSame
  }

  override fun putAll(imlToModCount: Int2LongMap) {
    imlToModCount.forEach { imlId, modCount ->
      db.put(imlId, modCount)
    }
  }

  @Throws(IOException::class)
  override fun clear() {
    db.clear()
  }

  override fun close() {}

  private companion object {
    const val VERSION_RECORD: Int = -1
    const val CURRENT_VERSION: Long = 1L
  }
}
