// Stand-in for the host's callback of an asynchronous UI action: done or rejected, and what runs when it is done.
package com.intellij.openapi.util

class ActionCallback {
  @Volatile var isDone: Boolean = false; private set
  private val whenDone = ArrayList<Runnable>()

  fun setDone(): ActionCallback {
    val run = synchronized(whenDone) { isDone = true; whenDone.toList().also { whenDone.clear() } }
    run.forEach(Runnable::run)
    return this
  }

  fun doWhenDone(runnable: Runnable): ActionCallback {
    if (synchronized(whenDone) { if (!isDone) whenDone += runnable; isDone }) runnable.run()
    return this
  }

  companion object {
    @JvmField val DONE: ActionCallback = ActionCallback().setDone()
  }
}
