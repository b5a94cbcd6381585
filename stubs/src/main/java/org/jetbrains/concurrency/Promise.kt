// Stand-in for the host's promises: a result or an error set once, handlers run when it is set, blocking waits.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

interface Promise<T> {
  enum class State { PENDING, SUCCEEDED, REJECTED }

  fun getState(): State

  fun onSuccess(handler: (T?) -> Unit): Promise<T>

  fun onError(handler: (Throwable) -> Unit): Promise<T>

  /** The result, waiting at most the timeout (null when it has not come). */
  fun blockingGet(timeout: Int, unit: TimeUnit): T?
}

interface CancellablePromise<T> : Promise<T> {
  fun cancel(): Boolean

  fun isCancelled(): Boolean
}

open class AsyncPromise<T> : CancellablePromise<T> {
  val future = CompletableFuture<T?>()

  fun setResult(result: T?) {
    future.complete(result)
  }

  fun setError(error: Throwable): Boolean = future.completeExceptionally(error)

  override fun getState(): Promise.State = when {
    !future.isDone -> Promise.State.PENDING
    future.isCompletedExceptionally -> Promise.State.REJECTED
    else -> Promise.State.SUCCEEDED
  }

  override fun onSuccess(handler: (T?) -> Unit): Promise<T> = apply { future.thenAccept { handler(it) } }

  override fun onError(handler: (Throwable) -> Unit): Promise<T> = apply { future.exceptionally { handler(it.cause ?: it); null } }

  override fun blockingGet(timeout: Int, unit: TimeUnit): T? = try {
    future.get(timeout.toLong(), unit)
  }
  catch (e: ExecutionException) {
    throw e.cause ?: e
  }

  override fun cancel(): Boolean = future.cancel(false)

  override fun isCancelled(): Boolean = future.isCancelled
}

fun <T> resolvedPromise(result: T? = null): Promise<T> = AsyncPromise<T>().apply { setResult(result) }

fun <T> rejectedPromise(error: Throwable): Promise<T> = AsyncPromise<T>().apply { setError(error) }
