// Stand-in for the host's index id: a name, one id per name.
package com.intellij.util.indexing

import java.util.concurrent.ConcurrentHashMap

open class ID<K, V> protected constructor(val name: String) {
  override fun toString() = name

  companion object {
    private val ids = ConcurrentHashMap<String, ID<*, *>>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> create(name: String): ID<K, V> = ids.computeIfAbsent(name) { ID<K, V>(it) } as ID<K, V>

    @JvmStatic
    fun allNames(): Set<String> = ids.keys.toSet()

    @JvmStatic
    fun findByName(name: String): ID<*, *>? = ids[name]
  }
}
