package com.jetbrains.rd.platform.codeWithMe.blockmap.misc

import java.util.zip.Inflater

/** Inflates the DEFLATE-compressed [source] into [destination], which has the exact inflated size. */
fun decompress(source: ByteArray, destination: ByteArray) {
  val inflater = Inflater()
  try {
    inflater.setInput(source)
    var done = 0
    while (done < destination.size && !inflater.finished()) {
      val n = inflater.inflate(destination, done, destination.size - done)
      if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
      done += n
    }
    if (done != destination.size) throw IllegalStateException("inflated $done bytes, expected ${destination.size}")
  }
  finally {
    inflater.end()
  }
}
