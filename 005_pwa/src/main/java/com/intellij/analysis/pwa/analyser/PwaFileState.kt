package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.support.PwaProviderFileState
import it.unimi.dsi.fastutil.ints.IntArrayList

/** A problem found in a file. */
data class PwaProblem(val message: String, val offset: Int)

/**
 * What one analysis says of a file itself: declared symbols, problems, and what the analysis was made from.
 */
data class PwaFileOwnState(
  val declaredSymbols: SymbolHashesList,
  val problems: List<PwaProblem>,
  val modCountAtMomentOfAnalysis: Long,
  val providersNameHash: Int,
  val providerVersionFingerprint: Int,
)

/**
 * The state of a file: its own state and the name hashes it uses (sorted ascending, no duplicates).
 */
data class PwaFileState(val ownState: PwaFileOwnState, val usedSymbols: HashesList) {
  companion object {
    fun from(state: PwaProviderFileState, modCount: Long, providerIdHash: Int, providerVersion: Int): PwaFileState =
      PwaFileState(PwaFileOwnState(state.declaredSymbols, state.problems, modCount, providerIdHash, providerVersion), sortedDistinct(state.usedSymbols.storage))

    private fun sortedDistinct(hashes: IntArrayList) = HashesList(IntArrayList(hashes.toIntArray().distinct().sorted().toIntArray()))
  }

  /** Adds another provider's state: symbols and problems joined, the provider hash and version folded in. */
  fun merge(state: PwaProviderFileState, providerIdHash: Int, providerVersion: Int): PwaFileState {
    val used = IntArrayList(usedSymbols.storage).apply { addAll(state.usedSymbols.storage) }
    return PwaFileState(
      PwaFileOwnState(ownState.declaredSymbols.merge(state.declaredSymbols), ownState.problems + state.problems, ownState.modCountAtMomentOfAnalysis,
                      31 * ownState.providersNameHash + providerIdHash, 31 * ownState.providerVersionFingerprint + providerVersion),
      sortedDistinct(used))
  }
}
