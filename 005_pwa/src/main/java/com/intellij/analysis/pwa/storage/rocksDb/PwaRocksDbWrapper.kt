/*
 * Gives a typed key-value view of one shared RocksDB, where each stored key is the UTF-8 text of
 * the prefix plus "-" followed by the serialized key, so that several tables can share one
 * database. Keys and values pass through DataExternalizer instances on the way in and out.
 * Iteration seeks to the prefix and walks keys in sorted order until one no longer starts with it.
 * The pool supplies direct buffers only for processRaw.
 */
package com.intellij.analysis.pwa.storage.rocksDb

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.DataOutputStream
import com.intellij.util.lang.DirectByteBufferPool
import org.rocksdb.RocksDB
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.nio.ByteBuffer

internal class PwaRocksDbWrapper<K, V>(
  private val db: RocksDB,
  private val pool: DirectByteBufferPool,
  private val prefix: String,
  private val keyDescriptor: DataExternalizer<K>,
  private val valueDescriptor: DataExternalizer<V>
) {
  operator fun get(key: K): V? {
    val keyBytes = serialize(keyDescriptor, key)
    // The lookup key carries the same prefix that put adds, and a missing entry gives null.
    val valueBytes = db.get(keyBytes.addPrefix())
    return if (valueBytes != null) deserialize(valueDescriptor, valueBytes) else null
  }

  fun put(key: K, value: V) {
    val keyBytes = serialize(keyDescriptor, key)
    val valueBytes = serialize(valueDescriptor, value)
    db.put(keyBytes.addPrefix(), valueBytes)
  }

  fun delete(key: K) {
    val keyBytes = serialize(keyDescriptor, key)
    db.delete(keyBytes.addPrefix())
  }

  /**
   * If returns `true`, this process operation is continued
   * If returns `false`, the whole process is interrupted.
   */
  fun process(process: (K, V) -> Boolean): Boolean {
    val prefixBytes = "${prefix}-".toByteArray(Charsets.UTF_8)
    db.newIterator().use { iterator ->
      iterator.seek(prefixBytes)
      // Keys come in sorted byte order from the first key at or after the prefix, so all keys of
      // this table form one run and the first foreign key ends the loop.
      while (iterator.isValid) {
        val keyBytes = iterator.key()
        if (!keyBytes.startsWith(prefixBytes)) break
        val key = deserialize(keyDescriptor, keyBytes.dropPrefix())
        val value = deserialize(valueDescriptor, iterator.value())
        // A false result stops iteration and makes process return false; returning true at the end
        // means every entry was visited.
        val shouldContinue = process(key, value)
        if (!shouldContinue) {
          return false
        }
        iterator.next()
      }
    }
    return true
  }

  /**
   * Like [process], without deserializing: the key (its prefix dropped) and the value are handed over in direct
   * buffers from the pool, valid only during the call.
   */
  fun processRaw(process: (ByteBuffer, ByteBuffer) -> Boolean): Boolean {
    val prefixBytes = "${prefix}-".toByteArray(Charsets.UTF_8)
    db.newIterator().use { iterator ->
      iterator.seek(prefixBytes)
      while (iterator.isValid) {
        val keyBytes = iterator.key()
        if (!keyBytes.startsWith(prefixBytes)) break
        val valueBytes = iterator.value()
        val keyBuffer = pool.allocate(keyBytes.size - prefixBytes.size)
        val valueBuffer = pool.allocate(valueBytes.size)
        try {
          // flip sets position 0 and the limit to the bytes written, so the callback reads only
          // the key without its prefix and the value.
          keyBuffer.put(keyBytes, prefixBytes.size, keyBytes.size - prefixBytes.size).flip()
          valueBuffer.put(valueBytes).flip()
          if (!process(keyBuffer, valueBuffer)) return false
        }
        finally {
          // Also runs on the early return and when the callback throws, so both buffers always go
          // back to the pool.
          pool.release(keyBuffer)
          pool.release(valueBuffer)
        }
        iterator.next()
      }
    }
    return true
  }

  fun clear() {
    val prefixBytes = "${prefix}-".toByteArray(Charsets.UTF_8)
    // the end key is exclusive: the prefix with its last byte incremented covers every key with this prefix
    val end = prefixBytes.copyOf()
    // For prefix "pwa.tasks" the range runs from "pwa.tasks-" up to "pwa.tasks."; the last byte is
    // always '-', so incrementing it cannot overflow.
    end[end.lastIndex]++
    db.deleteRange(prefixBytes, end)
  }

  private fun ByteArray.addPrefix(): ByteArray {
    val prefixBytes = "${prefix}-".toByteArray(Charsets.UTF_8)
    val array = ByteArray(prefixBytes.size + this.size)
    prefixBytes.copyInto(array, 0)
    this.copyInto(array, prefixBytes.size)
    return array
  }

  private fun ByteArray.dropPrefix(): ByteArray {
    val prefixBytes = "${prefix}-".toByteArray(Charsets.UTF_8)
    // Copies the bytes after "prefix-" into a new array, undoing addPrefix.
    return this.drop(prefixBytes.size).toByteArray()
  }

  private fun ByteArray.startsWith(prefixBytes: ByteArray): Boolean {
    if (this.size < prefixBytes.size) return false
    for (i in prefixBytes.indices) {
      if (this[i] != prefixBytes[i]) return false
    }
    return true
  }
}

private fun <T> serialize(externalizer: DataExternalizer<T>, value: T): ByteArray {
  val bytesOut = ByteArrayOutputStream()
  // Writes to an in-memory stream, so the result holds exactly the bytes the externalizer wrote.
  externalizer.save(DataOutputStream(bytesOut), value)
  return bytesOut.toByteArray()
}

private fun <T> deserialize(externalizer: DataExternalizer<T>, valueBytes: ByteArray): T {
  val input = DataInputStream(ByteArrayInputStream(valueBytes))
  return externalizer.read(input)
}
