// Stand-in for the rd protocol library's calls: a call is answered by the handler its endpoint sets (both ends live in
// this process); the answer arrives as a task result.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.OptProperty
import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.cancellation.CancellationException

/** The pending or finished answer of a call. */
class RdTask<T> {
  val result: OptProperty<RdTaskResult<T>> = OptProperty()

  fun set(value: T) = result.set(RdTaskResult.Success(value))

  companion object {
    @JvmStatic
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().also { it.set(value) }
  }
}

class RdCall<Req, Res> {
  private var handler: ((Lifetime, Req) -> RdTask<Res>)? = null
  private var handlerScheduler: IScheduler? = null

  /** Sets the endpoint's handler; with a [handlerScheduler] the handler runs there. */
  fun set(cancellationScheduler: IScheduler? = null, handlerScheduler: IScheduler? = null, handler: (Lifetime, Req) -> RdTask<Res>) {
    this.handlerScheduler = handlerScheduler
    this.handler = handler
  }

  fun set(handler: (Lifetime, Req) -> RdTask<Res>) = set(null, null, handler)

  /** Sets a handler that answers at once. */
  @JvmName("setSync")
  fun set(handler: (Req) -> Res) = set(null, null) { _, request -> RdTask.fromResult(handler(request)) }

  fun start(lifetime: Lifetime, request: Req): RdTask<Res> {
    val task = RdTask<Res>()
    val endpoint = handler
    if (endpoint == null) {
      task.result.set(RdTaskResult.Fault(IllegalStateException("No endpoint answers this call")))
      return task
    }
    val run = {
      val answer = try {
        endpoint(lifetime, request)
      } catch (e: Throwable) {
        RdTask<Res>().also { it.result.set(RdTaskResult.Fault(e)) }
      }
      answer.result.advise(lifetime) { task.result.set(it) }
    }
    handlerScheduler?.queue(run) ?: run()
    lifetime.onTermination { if (task.result.valueOrNull == null) task.result.set(RdTaskResult.Cancelled()) }
    return task
  }

  /** Starts the call and hands its result to [handler] on [scheduler]. */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: IScheduler, request: Req, handler: (RdTaskResult<Res>) -> Unit) {
    start(lifetime, request).result.advise(lifetime) { result -> scheduler.queue { handler(result) } }
  }

  /** Starts the call for as long as the program runs and waits for its value. */
  suspend fun startSuspending(request: Req): Res = startSuspending(Lifetime.Eternal, request)

  /** Starts the call and waits for its value; a cancelled call throws [CancellationException], a failed one its error. */
  suspend fun startSuspending(lifetime: Lifetime, request: Req): Res {
    val answer = CompletableDeferred<RdTaskResult<Res>>()
    start(lifetime, request).result.advise(Lifetime.Eternal) { answer.complete(it) }
    return when (val result = answer.await()) {
      is RdTaskResult.Success -> result.value
      is RdTaskResult.Cancelled -> throw CancellationException("The call was cancelled")
      is RdTaskResult.Fault -> throw result.error
    }
  }
}

/** Starts the call for as long as the program runs and calls [onSuccess] with a successful value. */
fun <Req, Res> RdCall<Req, Res>.startAndAdviseSuccess(request: Req, onSuccess: (Res) -> Unit) {
  start(Lifetime.Eternal, request).result.advise(Lifetime.Eternal) { if (it is RdTaskResult.Success) onSuccess(it.value) }
}
