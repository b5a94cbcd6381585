// Stand-in for the protocol library's debug printing of values.
package com.jetbrains.rd.util.string

import java.nio.ByteBuffer

fun Any?.printToString(): String = when (this) {
  is ByteBuffer -> "ByteBuffer(position=${position()}, limit=${limit()}, capacity=${capacity()})"
  else -> toString()
}
