// Stand-in for the host's promises: a result that is set later, on top of CompletableFuture.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import java.util.function.Function

interface Promise<T> {
  fun <R> then(done: Function<in T, out R>): Promise<R>
  fun onSuccess(handler: Consumer<in T>): Promise<T>
  fun onError(handler: Consumer<in Throwable>): Promise<T>
  val isSucceeded: Boolean
  fun blockingGet(timeoutMillis: Int): T?
  val future: CompletableFuture<T>
}

interface CancellablePromise<T> : Promise<T> {
  fun cancel()
}

open class AsyncPromise<T>(override val future: CompletableFuture<T> = CompletableFuture()) : CancellablePromise<T> {
  fun setResult(result: T?) {
    @Suppress("UNCHECKED_CAST")
    future.complete(result as T)
  }

  fun setError(error: Throwable) {
    future.completeExceptionally(error)
  }

  fun setError(message: String) = setError(RuntimeException(message))

  override fun <R> then(done: Function<in T, out R>): Promise<R> = AsyncPromise(future.thenApply(done))
  override fun onSuccess(handler: Consumer<in T>): Promise<T> = apply { future.thenAccept(handler) }
  override fun onError(handler: Consumer<in Throwable>): Promise<T> = apply { future.exceptionally { handler.accept(it); null } }
  override val isSucceeded: Boolean get() = future.isDone && !future.isCompletedExceptionally
  override fun blockingGet(timeoutMillis: Int): T? = future.get(timeoutMillis.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
  override fun cancel() {
    future.cancel(true)
  }
}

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
