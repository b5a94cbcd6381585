// Stand-in for the coroutines library (continued): the context's activity, and interruptible blocks (run as they are).
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

val CoroutineContext.isActive: Boolean get() = this[Job]?.isActive ?: true

suspend fun <T> runInterruptible(context: CoroutineContext = EmptyCoroutineContext, block: () -> T): T =
  withContext(context) { block() }
