// Stand-in for the host's merging update queues: no queue is made here, so there is nothing to flush.
package com.intellij.util.ui.update

object MergingUpdateQueue {
  @JvmStatic
  fun flushAllQueues() {}
}
