/*
 * Holds a delay that threads can share: an AtomicReference starts at zero, and each read or write
 * is atomic.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration

class AtomicDelay : DelayStore {
  private val delay = AtomicReference(Duration.ZERO)

  override fun getDelay(): Duration = delay.get()

  override fun setDelay(value: Duration) {
    delay.set(value)
  }
}
