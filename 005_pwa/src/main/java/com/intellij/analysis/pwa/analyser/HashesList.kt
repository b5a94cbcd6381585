package com.intellij.analysis.pwa.analyser

import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Name hashes, sorted ascending without duplicates where a merge walk reads them.
 */
class HashesList(val storage: IntArrayList) {
  val size: Int get() = storage.size

  fun forEach(action: (Int) -> Unit) = storage.forEach { action(it) }

  override fun equals(other: Any?) = other is HashesList && other.storage == storage

  override fun hashCode() = storage.hashCode()

  override fun toString() = "HashesList$storage"
}
