// Stand-in for the host's coroutine progress helpers: a cancellation check (throws when the coroutine's job was
// cancelled), a blocking run of a suspending block, and a section in which the current job is not cancelled (nothing
// to hold here).
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import java.io.Closeable

suspend fun checkCanceled() = ensureActive()

fun <T> runBlockingCancellable(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)

object Cancellation {
  @JvmStatic
  fun withNonCancelableSection(): Closeable = Closeable {}
}
