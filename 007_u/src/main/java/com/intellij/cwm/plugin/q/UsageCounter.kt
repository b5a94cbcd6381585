package com.intellij.cwm.plugin.q

import java.util.concurrent.atomic.AtomicInteger

/** A count kept by the remote-collaboration actions; read and written from background update threads. */
object UsageCounter {
  private val count = AtomicInteger()

  @JvmStatic
  fun getCount(): Int = count.get()

  @JvmStatic
  fun setCount(value: Int) = count.set(value)
}
