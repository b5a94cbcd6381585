package com.intellij.analysis.pwa.declared

import com.intellij.analysis.pwa.analyser.HashesList
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Declared symbols: name hashes sorted ascending, and the signature hash of each name at the same index.
 */
data class SymbolHashesList(val nameHashes: HashesList, val signatureHashes: HashesList) {
  companion object {
    @JvmField
    val EMPTY = SymbolHashesList(HashesList(IntArrayList()), HashesList(IntArrayList()))

    /** The list of the symbols given as name hash to signature hash. */
    fun of(symbols: Map<Int, Int>): SymbolHashesList {
      val names = IntArrayList(symbols.keys.sorted().toIntArray())
      return SymbolHashesList(HashesList(names), HashesList(IntArrayList(names.toIntArray().map { symbols.getValue(it) }.toIntArray())))
    }
  }

  /** Both lists' symbols; where a name is in both, the signature of [other] is kept. */
  fun merge(other: SymbolHashesList): SymbolHashesList = of(toMap() + other.toMap())

  fun toMap(): Map<Int, Int> = (0 until nameHashes.size).associate { nameHashes.storage.getInt(it) to signatureHashes.storage.getInt(it) }
}
