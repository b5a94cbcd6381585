// Stand-in for the protocol library's single-thread scheduler: queued actions run in order on one daemon thread
// that ends with the lifetime.
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.Executors

class SingleThreadScheduler(lifetime: Lifetime, val name: String) : IScheduler {
  private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, name).apply { isDaemon = true } }
  @Volatile
  private var thread: Thread? = null

  init {
    executor.execute { thread = Thread.currentThread() }
    lifetime.onTermination { executor.shutdown() }
  }

  override fun queue(action: () -> Unit) {
    executor.execute(action)
  }

  override val isActive: Boolean get() = Thread.currentThread() === thread
}
