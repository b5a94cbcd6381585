package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.analyser.PwaProblem
import com.intellij.analysis.pwa.declared.SymbolHashesList
import it.unimi.dsi.fastutil.ints.Int2LongMap
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import java.io.IOException

/** How far a queued file's analysis must go. */
enum class PwaAnalysisRequirementStatus { FileOnly, InvalidatingDependencies }

/** The files queued: analysed alone, or also invalidating the files that depend on them. */
class RawAnalysisBatch(val filesToAnalyseOnly: FileIdSet, val filesToAnalyseInvalidatingDeps: FileIdSet)

/** A file's new state by id; a null state means the file is gone. */
interface PwaFileStateWithId {
  val fileId: Int
  val state: PwaFileState?
}

class PwaPersistentFileWithProblems(val fileId: Int, val problems: List<PwaProblem>)

interface PwaFileStateStorage {
  fun updateStates(changed: Iterable<PwaFileStateWithId>)

  fun setGlobalSymbols(id: Int, hashes: SymbolHashesList)

  fun getGlobalSymbols(id: Int): SymbolHashesList?

  /** Files whose stored dependencies contain any of the (sorted) name hashes. */
  fun findFilesWithDependencies(nameHashes: HashesList): FileIdSet

  fun getStates(fileIds: FileIdList): Int2ObjectMap<PwaFileOwnState>

  fun getAllFilesWithProblems(): List<PwaPersistentFileWithProblems>

  fun getState(fileId: Int): PwaFileOwnState?

  @Throws(IOException::class)
  fun clear()

  val isEmpty: Boolean

  fun close()
}

/** Module file id to modification count. */
interface PwaMetadataStorage {
  fun isSame(imlToModCount: Int2LongMap): Boolean

  fun putAll(imlToModCount: Int2LongMap)

  @Throws(IOException::class)
  fun clear()

  fun close()
}
