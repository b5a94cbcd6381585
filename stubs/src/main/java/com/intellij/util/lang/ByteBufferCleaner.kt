// Stand-in for the host's buffer cleaner: direct buffers are freed by the garbage collector here, so there is nothing
// to unmap by hand.
package com.intellij.util.lang

import java.nio.ByteBuffer

object ByteBufferCleaner {
  @JvmStatic
  fun unmapBuffer(buffer: ByteBuffer) {}
}
