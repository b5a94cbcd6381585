// Stand-in for the host's index id: a name, one id per name; an id made with an indexer computes a file's data from the
// file's PSI when asked (nothing is stored).
package com.intellij.util.indexing

import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

open class ID<K, V> protected constructor(val name: String, val indexer: (PsiFile) -> Map<K, V> = { emptyMap() }) {
  override fun toString() = name

  companion object {
    private val ids = ConcurrentHashMap<String, ID<*, *>>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> create(name: String): ID<K, V> = ids.computeIfAbsent(name) { ID<K, V>(it) } as ID<K, V>

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> create(name: String, indexer: (PsiFile) -> Map<K, V>): ID<K, V> =
      ids.computeIfAbsent(name) { ID(it, indexer) } as ID<K, V>

    @JvmStatic
    fun allNames(): Set<String> = ids.keys.toSet()

    @JvmStatic
    fun findByName(name: String): ID<*, *>? = ids[name]
  }
}
