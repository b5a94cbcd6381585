/*
 * Suspends until the current client session's backend request executor finishes the last request
 * queued by the patch engine, failing if that takes longer than the timeout.
 */
package com.jetbrains.rdserver.requests

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.jetbrains.rd.platform.codeWithMe.patchEngine.patchEngineSynchronizationData
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeout

suspend fun awaitPatchEngine(timeout: Duration = 30.seconds) {
  // Without synchronization data in the coroutine context there is nothing to wait for, so it
  // returns at once.
  val data = coroutineContext.patchEngineSynchronizationData ?: return
  val session = ClientSessionsUtil.getCurrentSession(ApplicationManager.getApplication())
  val requestExecutor = BackendAsyncRequestExecutor.getInstance(session)
  // withTimeout throws TimeoutCancellationException when the wait exceeds timeout, 30 seconds by
  // default.
  withTimeout(timeout) {
    requestExecutor.awaitRequest(data.lastQueuedRequest)
  }
}
