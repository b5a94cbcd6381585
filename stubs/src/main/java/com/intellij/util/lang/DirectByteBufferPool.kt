// Stand-in for the host's pool of direct byte buffers: buffers handed back are kept for reuse (the smallest one large
// enough is handed out), the cleaner frees those dropped.
package com.intellij.util.lang

import java.nio.ByteBuffer

class DirectByteBufferPool(private val cleaner: (ByteBuffer) -> Unit) {
  private val free = ArrayList<ByteBuffer>()

  /** A cleared direct buffer of at least [size] bytes, its limit at [size]. */
  @Synchronized
  fun allocate(size: Int): ByteBuffer {
    val reused = free.filter { it.capacity() >= size }.minByOrNull { it.capacity() }?.also { free.remove(it) }
    return (reused ?: ByteBuffer.allocateDirect(size)).clear().limit(size)
  }

  @Synchronized
  fun release(buffer: ByteBuffer) {
    if (free.size < MAX_KEPT) free += buffer else cleaner(buffer)
  }

  private companion object {
    const val MAX_KEPT = 8
  }
}
