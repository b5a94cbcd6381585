// Stand-in for the coroutines library (continued): the Duration forms of delay and timeouts, the context's activity,
// and interruptible blocks (run as they are).
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration

suspend fun delay(duration: Duration) = delay(duration.inWholeMilliseconds)

suspend fun <T> withTimeoutOrNull(timeout: Duration, block: suspend CoroutineScope.() -> T): T? =
  withTimeoutOrNull(timeout.inWholeMilliseconds, block)

val CoroutineContext.isActive: Boolean get() = this[Job]?.isActive ?: true

suspend fun <T> runInterruptible(context: CoroutineContext = EmptyCoroutineContext, block: () -> T): T =
  withContext(context) { block() }

suspend fun <T> withTimeout(timeout: Duration, block: suspend CoroutineScope.() -> T): T = withTimeout(timeout.inWholeMilliseconds, block)
