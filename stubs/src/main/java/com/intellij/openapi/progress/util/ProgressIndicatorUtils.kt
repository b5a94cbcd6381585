// Stand-in for the host's progress helpers: waits for a promise, checking for cancellation while waiting; a cancelled
// promise gives null, a failed one throws its error.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressManager
import org.jetbrains.concurrency.CancellablePromise
import org.jetbrains.concurrency.Promise
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object ProgressIndicatorUtils {
  @JvmStatic
  fun <T> awaitWithCheckCanceled(promise: Promise<T>): T? {
    while (promise.getState() == Promise.State.PENDING) {
      ProgressManager.checkCanceled()
      try {
        promise.blockingGet(10, TimeUnit.MILLISECONDS)
      }
      catch (e: TimeoutException) {
      }
    }
    if (promise is CancellablePromise && promise.isCancelled()) return null
    return promise.blockingGet(0, TimeUnit.MILLISECONDS)
  }
}
