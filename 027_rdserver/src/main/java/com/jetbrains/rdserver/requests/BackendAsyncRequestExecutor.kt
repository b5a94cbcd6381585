package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred

/**
 * Applies the requests a client queues, in order, and lets a call wait until a given one is applied.
 * Request ids grow by one from 0; [requestApplied] marks every id up to the given one as applied.
 */
class BackendAsyncRequestExecutor {
  @Volatile
  var lastAppliedRequest: Long = -1L
    private set

  private val waiting = ConcurrentHashMap<Long, CompletableDeferred<Unit>>()

  fun requestApplied(requestId: Long) {
    synchronized(this) {
      if (requestId <= lastAppliedRequest) return
      lastAppliedRequest = requestId
    }
    waiting.keys.filter { it <= requestId }.forEach { waiting.remove(it)?.complete(Unit) }
  }

  suspend fun awaitRequest(requestId: Long) {
    val done = synchronized(this) {
      if (requestId <= lastAppliedRequest) return
      waiting.getOrPut(requestId) { CompletableDeferred() }
    }
    done.await()
  }

  companion object {
    private val executors = ConcurrentHashMap<ClientAppSession, BackendAsyncRequestExecutor>()

    fun getInstance(session: ClientAppSession): BackendAsyncRequestExecutor = executors.getOrPut(session) { BackendAsyncRequestExecutor() }
  }
}
