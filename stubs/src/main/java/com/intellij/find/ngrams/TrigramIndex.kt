// Stand-in for the host's trigram index: its id.
package com.intellij.find.ngrams

import com.intellij.util.indexing.ID

object TrigramIndex {
  @JvmField
  val INDEX_ID: ID<Int, Void> = ID.create("Trigram.Index")
}
