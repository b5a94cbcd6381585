// Stand-in for the host's statistics helpers.
package com.intellij.internal.statistic.utils

object StatisticsUtil {
  /** The nearest power of two at or above the value (0 and negatives kept as 0 and minus the power of their size). */
  @JvmStatic
  fun roundToPowerOfTwo(value: Long): Long {
    if (value == 0L) return 0
    val abs = Math.abs(value)
    val power = if (java.lang.Long.bitCount(abs) == 1) abs else java.lang.Long.highestOneBit(abs) shl 1
    return if (value < 0) -power else power
  }
}
