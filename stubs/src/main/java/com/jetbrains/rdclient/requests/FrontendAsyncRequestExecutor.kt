// Stand-in for the frontend's queue of asynchronous requests to the host: the id of the last request queued per
// session (-1 while none was; no request is queued here).
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

class FrontendAsyncRequestExecutor {
  private val lastId = AtomicLong(-1)

  val lastQueuedRequest: Long get() = lastId.get()

  companion object {
    private val executors = WeakHashMap<ClientAppSession, FrontendAsyncRequestExecutor>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor =
      synchronized(executors) { executors.getOrPut(session) { FrontendAsyncRequestExecutor() } }
  }
}
