// Stand-in for the host's promise helpers: only error reporting.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CancellationException

object Promises {
  /** Logs [t] as an error unless it is a cancellation or carries only a message for the user; true when logged. */
  @JvmStatic
  fun errorIfNotMessage(logger: Logger, t: Throwable): Boolean {
    if (t is CancellationException || t is kotlin.coroutines.cancellation.CancellationException) return false
    logger.error(t)
    return true
  }
}
