// Stand-in for the host's merging update queue: updates queued within the merging time span run once, later ones
// eating earlier ones they can stand for.
package com.intellij.util.ui.update

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.JComponent

abstract class Update(val identity: Any) : Runnable {
  open fun canEat(update: Update): Boolean = false
}

class MergingUpdateQueue(val name: String, private var mergingTimeSpan: Int, isActive: Boolean, modalityComponent: JComponent?) {
  private val pending = ArrayList<Update>()

  init {
    synchronized(queues) { queues[this] = true }
  }
  private var flush: ScheduledFuture<*>? = null

  fun setMergingTimeSpan(timeSpan: Int) {
    mergingTimeSpan = timeSpan
  }

  fun queue(update: Update) = synchronized(pending) {
    if (pending.any { it.canEat(update) }) return
    pending.removeAll { update.canEat(it) }
    pending += update
    if (flush == null) flush = timer.schedule(::flush, mergingTimeSpan.toLong(), TimeUnit.MILLISECONDS)
  }

  fun flush() {
    val updates = synchronized(pending) { flush = null; pending.toList().also { pending.clear() } }
    updates.forEach { it.run() }
  }

  companion object {
    @JvmField
    val ANY_COMPONENT: JComponent? = null

    private val queues = java.util.WeakHashMap<MergingUpdateQueue, Boolean>()

    /** Runs what every queue holds now. */
    @JvmStatic
    fun flushAllQueues() {
      synchronized(queues) { queues.keys.toList() }.forEach { it.flush() }
    }

    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "MergingUpdateQueue").apply { isDaemon = true } }
  }
}
