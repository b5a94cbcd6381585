// Stand-in for the host's logging of a failed result.
package com.intellij.openapi.diagnostic

/** The value, or null after logging the failure (a cancellation is rethrown). */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { e ->
  if (e is java.util.concurrent.CancellationException) throw e
  logger.error(e)
}.getOrNull()
