// Stand-in for the coroutines library: a small working runtime on kotlin.coroutines and java.util.concurrent.
// Jobs form a tree, cancellation is cooperative (checked at suspension points), dispatchers run on thread pools.
package kotlinx.coroutines

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.SwingUtilities
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

typealias CancellationException = java.util.concurrent.CancellationException

interface CoroutineScope {
  val coroutineContext: CoroutineContext
}

fun CoroutineScope(context: CoroutineContext): CoroutineScope =
  ContextScope(if (context[Job] != null) context else context + Job())

private class ContextScope(override val coroutineContext: CoroutineContext) : CoroutineScope

interface Job : CoroutineContext.Element {
  companion object Key : CoroutineContext.Key<Job>

  val isActive: Boolean
  val isCompleted: Boolean
  val isCancelled: Boolean
  val children: Sequence<Job>
  fun cancel(cause: CancellationException? = null)
  fun invokeOnCompletion(handler: (Throwable?) -> Unit)
  suspend fun join()
  fun start(): Boolean = true
}

interface Deferred<out T> : Job {
  suspend fun await(): T
  fun getCompleted(): T
}

interface CompletableJob : Job {
  fun complete(): Boolean
  fun completeExceptionally(exception: Throwable): Boolean
}

interface CompletableDeferred<T> : Deferred<T> {
  fun complete(value: T): Boolean
  fun completeExceptionally(exception: Throwable): Boolean
}

fun Job(parent: Job? = null): CompletableJob = JobImpl<Unit>(parent)
fun SupervisorJob(parent: Job? = null): CompletableJob = JobImpl<Unit>(parent)
fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> = JobImpl(parent)

internal open class JobImpl<T>(parent: Job?) : CompletableJob, CompletableDeferred<T> {
  override val key: CoroutineContext.Key<*> get() = Job
  private val lock = Object()
  private var done = false
  private var value: Any? = null
  private var failure: Throwable? = null
  @Volatile private var cancelled = false
  private val handlers = ArrayList<(Throwable?) -> Unit>()
  private val cancelHandlers = CopyOnWriteArrayList<() -> Unit>()
  private val childJobs = CopyOnWriteArrayList<Job>()

  init {
    if (parent is JobImpl<*>) parent.attach(this) else parent?.invokeOnCompletion { if (it != null) cancel() }
  }

  private fun attach(child: Job) {
    childJobs += child
    child.invokeOnCompletion { childJobs -= child }
    if (cancelled) child.cancel()
  }

  override val isActive get() = !done && !cancelled
  override val isCompleted get() = synchronized(lock) { done }
  override val isCancelled get() = cancelled
  override val children: Sequence<Job> get() = childJobs.asSequence()

  override fun cancel(cause: CancellationException?) {
    cancelled = true
    childJobs.forEach { it.cancel(cause) }
    cancelHandlers.forEach { it() }
    onCancel()
  }

  /** Runs [handler] when this job is cancelled (at once if it already is). */
  fun invokeOnCancel(handler: () -> Unit) {
    cancelHandlers += handler
    if (cancelled) handler()
  }

  protected open fun onCancel() {
    if (this !is BlockCoroutine<*>) completeExceptionally(CancellationException("Job was cancelled"))
  }

  override fun complete(): Boolean = finish(Unit, null)
  override fun complete(value: T): Boolean = finish(value, null)
  override fun completeExceptionally(exception: Throwable): Boolean = finish(null, exception)

  fun finish(result: Any?, error: Throwable?): Boolean {
    val toRun: List<(Throwable?) -> Unit>
    synchronized(lock) {
      if (done) return false
      done = true
      value = result
      failure = error
      if (error != null) cancelled = true
      toRun = ArrayList(handlers)
      handlers.clear()
      lock.notifyAll()
    }
    toRun.forEach { it(error) }
    return true
  }

  override fun invokeOnCompletion(handler: (Throwable?) -> Unit) {
    synchronized(lock) {
      if (!done) {
        handlers += handler; return
      }
    }
    handler(failure)
  }

  override suspend fun join() {
    start()
    if (isCompleted) return
    // the waiting coroutine is resumed when this job completes, or with a cancellation when its own job is cancelled
    val waiter = coroutineContext[Job] as? JobImpl<*>
    suspendCoroutine { cont ->
      val resumed = AtomicBoolean()
      val onCancel = { if (resumed.compareAndSet(false, true)) cont.resumeWithException(CancellationException("Job was cancelled")) }
      waiter?.invokeOnCancel(onCancel)
      invokeOnCompletion {
        waiter?.cancelHandlers?.remove(onCancel)
        if (resumed.compareAndSet(false, true)) cont.resume(Unit)
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun await(): T {
    join()
    return getCompleted()
  }

  @Suppress("UNCHECKED_CAST")
  override fun getCompleted(): T {
    synchronized(lock) {
      failure?.let { throw it }
      return value as T
    }
  }

  fun waitBlocking(): T {
    synchronized(lock) { while (!done) lock.wait() }
    return getCompleted()
  }
}

/** A coroutine started by [launch], [async] or [runBlocking]: its job and its completion. */
internal class BlockCoroutine<T>(parentContext: CoroutineContext) : JobImpl<T>(parentContext[Job]), Continuation<T>, CoroutineScope {
  override val context: CoroutineContext = parentContext + this
  override val coroutineContext: CoroutineContext get() = context

  override fun resumeWith(result: Result<T>) {
    val error = result.exceptionOrNull()
    val finishWith = { finish(result.getOrNull(), error) }
    val pending = children.toList()
    if (pending.isEmpty()) finishWith() else {
      var left = pending.size
      pending.forEach { child -> child.invokeOnCompletion { synchronized(this) { left-- ; if (left == 0) finishWith() } } }
    }
  }

  fun start(block: suspend CoroutineScope.() -> T) {
    block.createCoroutineUnintercepted(this, this).intercepted().resume(Unit)
  }

  private var lazyBlock: (suspend CoroutineScope.() -> T)? = null

  /** Keeps [block] to run on the first [start], [join] or await (a lazily started coroutine). */
  fun startLazily(block: suspend CoroutineScope.() -> T) {
    lazyBlock = block
  }

  override fun start(): Boolean {
    val block = synchronized(this) { lazyBlock.also { lazyBlock = null } } ?: return false
    start(block)
    return true
  }
}

abstract class CoroutineDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
  abstract fun dispatch(context: CoroutineContext, block: Runnable)
  open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

  override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = object : Continuation<T> {
    override val context: CoroutineContext get() = continuation.context
    override fun resumeWith(result: Result<T>) {
      if (isDispatchNeeded(context)) dispatch(context, Runnable { continuation.resumeWith(result) }) else continuation.resumeWith(result)
    }
  }
}

private class ExecutorDispatcher(private val name: String, private val executor: java.util.concurrent.Executor) : CoroutineDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) = executor.execute(block)
  override fun toString() = name
}

private fun daemonPool(name: String, size: Int? = null) = java.util.concurrent.ThreadFactory { r ->
  Thread(r, name).apply { isDaemon = true }
}.let { if (size == null) Executors.newCachedThreadPool(it) else Executors.newFixedThreadPool(size, it) }

object Dispatchers {
  @JvmStatic val Default: CoroutineDispatcher = ExecutorDispatcher("Dispatchers.Default", daemonPool("DefaultDispatcher-worker", maxOf(2, Runtime.getRuntime().availableProcessors())))
  @JvmStatic val IO: CoroutineDispatcher = ExecutorDispatcher("Dispatchers.IO", daemonPool("DefaultDispatcher-io"))
  @JvmStatic val Main: CoroutineDispatcher = object : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext) = !SwingUtilities.isEventDispatchThread()
    override fun dispatch(context: CoroutineContext, block: Runnable) = SwingUtilities.invokeLater(block)
  }
}

private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "kotlinx.coroutines.DefaultExecutor").apply { isDaemon = true } }

private fun CoroutineScope.childContext(context: CoroutineContext): CoroutineContext {
  val merged = coroutineContext + context
  return if (merged[ContinuationInterceptor] == null) merged + Dispatchers.Default else merged
}

enum class CoroutineStart { DEFAULT, LAZY, ATOMIC, UNDISPATCHED }

fun CoroutineScope.launch(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT,
                          block: suspend CoroutineScope.() -> Unit): Job =
  BlockCoroutine<Unit>(childContext(context)).also { if (start == CoroutineStart.LAZY) it.startLazily(block) else it.start(block) }

fun <T> CoroutineScope.async(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT,
                             block: suspend CoroutineScope.() -> T): Deferred<T> =
  BlockCoroutine<T>(childContext(context)).also { if (start == CoroutineStart.LAZY) it.startLazily(block) else it.start(block) }

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
  val current = coroutineContext
  val child = BlockCoroutine<T>(current + context)
  child.start(block)
  return child.await()
}

suspend fun <T> coroutineScope(block: suspend CoroutineScope.() -> T): T = withContext(EmptyCoroutineContext, block)

private class BlockingEventLoop : CoroutineDispatcher() {
  val queue = LinkedBlockingQueue<Runnable>()
  override fun dispatch(context: CoroutineContext, block: Runnable) {
    queue.put(block)
  }
}

fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
  val loop = if (context[ContinuationInterceptor] == null) BlockingEventLoop() else null
  val coroutine = BlockCoroutine<T>(if (loop != null) context + loop else context)
  coroutine.start(block)
  if (loop != null) {
    while (!coroutine.isCompleted) loop.queue.poll(10, TimeUnit.MILLISECONDS)?.run()
  }
  return coroutine.waitBlocking()
}

suspend fun delay(timeMillis: Long) {
  if (timeMillis <= 0) return ensureActive()
  suspendCoroutine { cont -> timer.schedule({ cont.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS) }
  ensureActive()
}

suspend fun ensureActive() {
  if (coroutineContext[Job]?.isCancelled == true) throw CancellationException("Job was cancelled")
}

val CoroutineScope.isActive: Boolean get() = coroutineContext[Job]?.isActive ?: true

fun CoroutineScope.cancel(cause: CancellationException? = null) {
  coroutineContext[Job]?.cancel(cause)
}

suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? = withTimeoutOr(timeMillis, block) { null }

suspend fun <T> withTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T): T =
  withTimeoutOr(timeMillis, block) { throw CancellationException("Timed out waiting for $timeMillis ms") }

/** Runs [block], cancelled after [timeMillis]; a cancelled block gives what [onTimeout] gives. */
private suspend fun <T> withTimeoutOr(timeMillis: Long, block: suspend CoroutineScope.() -> T, onTimeout: () -> T): T {
  val child = BlockCoroutine<T>(coroutineContext)
  val guard = timer.schedule({ child.cancel() }, timeMillis, TimeUnit.MILLISECONDS)
  child.start(block)
  return try {
    child.await()
  } catch (e: CancellationException) {
    onTimeout()
  } finally {
    guard.cancel(false)
  }
}

suspend fun <T> Collection<Deferred<T>>.awaitAll(): List<T> = map { it.await() }

fun kotlin.coroutines.CoroutineContext.ensureActive() {
  if (this[Job]?.isCancelled == true) throw CancellationException("Job was cancelled")
}
