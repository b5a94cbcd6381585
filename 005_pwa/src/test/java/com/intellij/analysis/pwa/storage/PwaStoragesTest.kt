package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.analyser.PwaProblem
import com.intellij.analysis.pwa.analyser.core.PwaDeletedFileAnalysisResult
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.indexes.PwaIndexTaskStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbFileStateStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbMetadataStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbTaskStorage
import com.intellij.analysis.pwa.storage.rocksDb.PwaRocksDbUtils
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.rocksdb.RocksDB
import java.nio.file.Path

class PwaStoragesTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var db: RocksDB

  @BeforeEach
  fun setUp() {
    db = PwaRocksDbUtils.open(dir.resolve("db"))
  }

  @AfterEach
  fun tearDown() = db.close()

  private fun ids(vararg ids: Int) = FileIdSet(IntOpenHashSet(ids))
  private fun list(vararg ids: Int) = FileIdList(IntArrayList(ids))
  private fun hashes(vararg hashes: Int) = HashesList(IntArrayList(hashes))

  private fun state(id: Int, used: HashesList, vararg problems: String) = object : PwaFileStateWithId {
    override val fileId = id
    override val state = PwaFileState(PwaFileOwnState(SymbolHashesList.of(mapOf(id * 100 to 1)), problems.map { PwaProblem(it, 0) }, 7, 3, 1), used)
  }

  @Test
  fun fileStatesFindEveryDependantFile() {
    val storage = PwaRocksDbFileStateStorage(db)
    assertTrue(storage.isEmpty)
    storage.updateStates(listOf(state(1, hashes(10, 20)), state(2, hashes(5, 20, 30), "broken"), state(3, hashes(40)), state(4, hashes(20))))
    assertFalse(storage.isEmpty)
    // every file using 20 is found, not only the first one stored
    assertEquals(setOf(1, 2, 4), storage.findFilesWithDependencies(hashes(20)).storage)
    assertEquals(setOf(2, 3), storage.findFilesWithDependencies(hashes(5, 40)).storage)
    assertEquals(setOf<Int>(), storage.findFilesWithDependencies(hashes(11)).storage)

    assertEquals(listOf(2), storage.getAllFilesWithProblems().map { it.fileId })
    val states = storage.getStates(list(1, 9))
    assertEquals(SymbolHashesList.of(mapOf(100 to 1)), states.get(1).declaredSymbols)
    assertTrue(states.containsKey(9) && states.get(9) == null)

    // a deleted file drops its state and its dependencies
    storage.updateStates(listOf(PwaDeletedFileAnalysisResult(4)))
    assertNull(storage.getState(4))
    assertEquals(setOf(1, 2), storage.findFilesWithDependencies(hashes(20)).storage)

    storage.setGlobalSymbols(77, SymbolHashesList.of(mapOf(1 to 2)))
    storage.clear()
    assertTrue(storage.isEmpty)
    assertNull(storage.getGlobalSymbols(77))
  }

  /** The two task stores follow one rule: InvalidatingDependencies is never downgraded. */
  private fun checkTaskRules(storage: PwaTaskStorage) {
    storage.markAnalyzeFilesInvalidatingDependencies(ids(1, 2))
    storage.markAnalyzeFilesOnly(ids(2, 3, 4))
    var all = storage.allFilesToAnalyse
    assertEquals(setOf(3, 4), all.filesToAnalyseOnly.storage)
    assertEquals(setOf(1, 2), all.filesToAnalyseInvalidatingDeps.storage)

    // 4 was upgraded after its batch was taken: removing it as FileOnly leaves it queued
    storage.markAnalyzeFilesInvalidatingDependencies(ids(4))
    storage.removeAnalysisStatus(list(3, 4), list(1))
    all = storage.allFilesToAnalyse
    assertEquals(setOf<Int>(), all.filesToAnalyseOnly.storage)
    assertEquals(setOf(2, 4), all.filesToAnalyseInvalidatingDeps.storage)
  }

  @Test
  fun rocksDbTaskStorageKeepsTheStrongerStatus() {
    val storage = PwaRocksDbTaskStorage(db)
    checkTaskRules(storage)
    storage.clear()
    assertTrue(storage.allFilesToAnalyse.filesToAnalyseInvalidatingDeps.isEmpty)
  }

  @Test
  fun indexTaskStorageKeepsTheStrongerStatusAcrossReopening() {
    val storage = PwaIndexTaskStorage(dir.resolve("index"))
    checkTaskRules(storage)
    storage.close()
    val reopened = PwaIndexTaskStorage(dir.resolve("index"))
    assertEquals(setOf(2, 4), reopened.allFilesToAnalyse.filesToAnalyseInvalidatingDeps.storage)
    reopened.clear()
    assertTrue(reopened.allFilesToAnalyse.filesToAnalyseInvalidatingDeps.isEmpty)
    reopened.close()
  }

  @Test
  fun metadataComparesModuleTimestampsAsAWhole() {
    val storage = PwaRocksDbMetadataStorage(db)
    val stamps = Int2LongOpenHashMap(intArrayOf(1, 2), longArrayOf(10, 20))
    assertFalse(storage.isSame(stamps))
    storage.putAll(stamps)
    assertTrue(storage.isSame(Int2LongOpenHashMap(intArrayOf(2, 1), longArrayOf(20, 10))))
    assertFalse(storage.isSame(Int2LongOpenHashMap(intArrayOf(1, 2), longArrayOf(10, 21))))
    assertFalse(storage.isSame(Int2LongOpenHashMap(intArrayOf(1), longArrayOf(10))))
    storage.clear()
    assertTrue(storage.isSame(Int2LongOpenHashMap()))
  }

  @Test
  fun taskCacheHandsOutSuggestedFilesFirstAndEachFileOnce() {
    val cache = PwaTaskCache(listOf(PwaTaskSuggester { IntOpenHashSet(intArrayOf(5)) }))
    assertNull(cache.prepareBatch(2))
    cache.markAnalyseFilesOnly(ids(1, 2, 3))
    cache.markAnalyseFilesInvalidatingDependencies(ids(5))
    cache.markAnalyseFilesOnly(ids(5))
    assertEquals(4, cache.filesToAnalyseCount)
    val batch = cache.prepareBatch(2)!!
    assertEquals(setOf(5), batch.filesToAnalyseInvalidatingDeps.storage)
    assertEquals(1, batch.filesToAnalyseOnly.size)
    assertEquals(2, cache.filesToAnalyseCount)
    val rest = cache.prepareBatch(5)!!
    assertEquals(2, rest.filesToAnalyseOnly.size)
    assertNull(cache.prepareBatch(5))
  }
}
