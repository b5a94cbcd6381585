// Stand-in for the rd library's collection helpers: entries that stay for as long as a lifetime lives.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

/** Adds [value] (once) and removes it when [lifetime] ends. */
fun <T> MutableCollection<T>.addUnique(lifetime: Lifetime, value: T) {
  if (!lifetime.isAlive) return
  require(value !in this) { "Already added: $value" }
  add(value)
  lifetime.onTermination { remove(value) }
}

/** Puts [value] under [key] and removes it when [lifetime] ends. */
fun <K, V> MutableMap<K, V>.put(lifetime: Lifetime, key: K, value: V) {
  if (!lifetime.isAlive) return
  put(key, value)
  lifetime.onTermination { remove(key) }
}

/** Puts [value] under a [key] not yet present and removes it when [lifetime] ends. */
fun <K, V> MutableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
  if (!lifetime.isAlive) return
  require(!containsKey(key)) { "Already present: $key" }
  put(key, value)
  lifetime.onTermination { remove(key) }
}

/** Puts [value] under a [key] not yet present and removes it when [lifetime] ends. */
fun <K : Any, V : Any> com.jetbrains.rd.util.reactive.ViewableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
  if (!lifetime.isAlive) return
  require(get(key) == null) { "Already present: $key" }
  set(key, value)
  lifetime.onTermination { remove(key) }
}
