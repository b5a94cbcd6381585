package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

object ThreadUtil {
  /** Interrupts the thread and waits a little for it to end. */
  fun gracefullyJoinThread(thread: Thread) {
    if (thread === Thread.currentThread()) return
    thread.interrupt()
    thread.join(1000)
  }
}

/**
 * Runs [block] in a coroutine named [name] on [context]. When the lifetime ends, [onTermination] is called with the job
 * (it may cancel it), and the job is given [timeout] to end before it is cancelled and joined.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  onTermination: (Job) -> Unit,
  context: CoroutineContext,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = CoroutineScope(context).launch(context) { block() }
  onTermination {
    onTermination(job)
    runBlocking {
      if (withTimeoutOrNull(timeout.inWholeMilliseconds) { job.join() } == null) {
        job.cancel()
        job.join()
      }
    }
  }
  return job
}
