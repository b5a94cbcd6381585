// Stand-in for the host's promises: a result or an error set once, on top of CompletableFuture; handlers run when it
// is set, blocking waits.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import java.util.function.Function

interface Promise<T> {
  enum class State { PENDING, SUCCEEDED, REJECTED }

  fun getState(): State
  fun <R> then(done: Function<in T, out R>): Promise<R>
  fun onSuccess(handler: Consumer<in T>): Promise<T>
  fun onError(handler: Consumer<in Throwable>): Promise<T>
  val isSucceeded: Boolean
  fun blockingGet(timeoutMillis: Int): T?

  /** The result, waiting at most the timeout. */
  fun blockingGet(timeout: Int, unit: TimeUnit): T?
  val future: CompletableFuture<T>
}

interface CancellablePromise<T> : Promise<T> {
  fun cancel(): Boolean

  fun isCancelled(): Boolean
}

open class AsyncPromise<T>(override val future: CompletableFuture<T> = CompletableFuture()) : CancellablePromise<T> {
  fun setResult(result: T?) {
    @Suppress("UNCHECKED_CAST")
    future.complete(result as T)
  }

  fun setError(error: Throwable): Boolean = future.completeExceptionally(error)

  fun setError(message: String) = setError(RuntimeException(message))

  override fun getState(): Promise.State = when {
    !future.isDone -> Promise.State.PENDING
    future.isCompletedExceptionally -> Promise.State.REJECTED
    else -> Promise.State.SUCCEEDED
  }

  override fun <R> then(done: Function<in T, out R>): Promise<R> = AsyncPromise(future.thenApply(done))
  override fun onSuccess(handler: Consumer<in T>): Promise<T> = apply { future.thenAccept(handler) }
  override fun onError(handler: Consumer<in Throwable>): Promise<T> =
    apply { future.exceptionally { handler.accept((it as? java.util.concurrent.CompletionException)?.cause ?: it); null } }
  override val isSucceeded: Boolean get() = future.isDone && !future.isCompletedExceptionally
  override fun blockingGet(timeoutMillis: Int): T? = blockingGet(timeoutMillis, TimeUnit.MILLISECONDS)
  override fun blockingGet(timeout: Int, unit: TimeUnit): T? = try {
    future.get(timeout.toLong(), unit)
  }
  catch (e: ExecutionException) {
    throw e.cause ?: e
  }

  override fun cancel(): Boolean = future.cancel(true)

  override fun isCancelled(): Boolean = future.isCancelled
}

fun <T> resolvedPromise(result: T? = null): Promise<T> = AsyncPromise<T>().apply { setResult(result) }

fun <T> rejectedPromise(error: Throwable): Promise<T> = AsyncPromise<T>().apply { setError(error) }

object Promises {
  @JvmStatic
  fun <T> resolvedPromise(result: T?): Promise<T> = AsyncPromise<T>().apply { setResult(result) }

  @JvmStatic
  fun <T> resolvedPromise(): Promise<T> = resolvedPromise(null)

  @JvmStatic
  fun <T> rejectedPromise(): Promise<T> = AsyncPromise<T>().apply { setError("rejected") }

  @JvmStatic
  fun <T> asCompletableFuture(promise: Promise<T>): CompletableFuture<T> = promise.future

  /** Logs [t] as an error unless it is a cancellation; true when logged. */
  @JvmStatic
  fun errorIfNotMessage(logger: com.intellij.openapi.diagnostic.Logger, t: Throwable): Boolean {
    if (t is java.util.concurrent.CancellationException) return false
    logger.error(t)
    return true
  }
}
