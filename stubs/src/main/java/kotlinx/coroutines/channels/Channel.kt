// Stand-in for the coroutines library's channels: a queue that coroutines send to and suspend on while receiving.
// Every capacity is treated as unlimited: a send never suspends.
package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface SendChannel<in E> {
  fun trySend(element: E): ChannelResult<Unit>
  suspend fun send(element: E)
  fun close(cause: Throwable? = null): Boolean
}

interface ChannelIterator<out E> {
  suspend operator fun hasNext(): Boolean
  operator fun next(): E
}

interface ReceiveChannel<out E> {
  suspend fun receive(): E
  suspend fun receiveCatching(): ChannelResult<E>
  operator fun iterator(): ChannelIterator<E>
}

interface Channel<E> : SendChannel<E>, ReceiveChannel<E> {
  companion object {
    const val UNLIMITED: Int = Int.MAX_VALUE
    const val RENDEZVOUS: Int = 0
    const val BUFFERED: Int = -2
  }
}

class ClosedSendChannelException(message: String?) : IllegalStateException(message)
class ClosedReceiveChannelException(message: String?) : NoSuchElementException(message)

class ChannelResult<out T> internal constructor(
  private val holder: Any?,
  val isSuccess: Boolean,
  val isClosed: Boolean,
  private val cause: Throwable?,
) {
  val isFailure: Boolean get() = !isSuccess

  @Suppress("UNCHECKED_CAST")
  fun getOrNull(): T? = if (isSuccess) holder as T else null

  @Suppress("UNCHECKED_CAST")
  fun getOrThrow(): T = if (isSuccess) holder as T else throw cause ?: ClosedReceiveChannelException("Channel was closed")

  fun exceptionOrNull(): Throwable? = cause
}

@Suppress("FunctionName")
fun <E> Channel(capacity: Int = Channel.RENDEZVOUS): Channel<E> = QueueChannel()

private class QueueChannel<E> : Channel<E> {
  private val lock = Any()
  private val items = ArrayDeque<E>()
  private val waiters = ArrayDeque<Continuation<Unit>>()
  private var closed = false
  private var closeCause: Throwable? = null

  override fun trySend(element: E): ChannelResult<Unit> {
    val waiter: Continuation<Unit>?
    synchronized(lock) {
      if (closed) return ChannelResult(null, false, true, closeCause)
      items.addLast(element)
      waiter = waiters.removeFirstOrNull()
    }
    waiter?.resume(Unit)
    return ChannelResult(Unit, true, false, null)
  }

  override suspend fun send(element: E) {
    val result = trySend(element)
    if (!result.isSuccess) throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed")
  }

  override fun close(cause: Throwable?): Boolean {
    val toWake: List<Continuation<Unit>>
    synchronized(lock) {
      if (closed) return false
      closed = true
      closeCause = cause
      toWake = waiters.toList()
      waiters.clear()
    }
    toWake.forEach { it.resume(Unit) }
    return true
  }

  override suspend fun receiveCatching(): ChannelResult<E> {
    while (true) {
      synchronized(lock) {
        if (items.isNotEmpty()) return ChannelResult(items.removeFirst(), true, false, null)
        if (closed) return ChannelResult(null, false, true, closeCause)
      }
      suspendCoroutine { cont ->
        val ready = synchronized(lock) {
          if (items.isNotEmpty() || closed) true else { waiters.addLast(cont); false }
        }
        if (ready) cont.resume(Unit)
      }
    }
  }

  override suspend fun receive(): E = receiveCatching().getOrThrow()

  override fun iterator(): ChannelIterator<E> = object : ChannelIterator<E> {
    private var next: ChannelResult<E>? = null

    override suspend fun hasNext(): Boolean {
      val result = receiveCatching()
      next = result
      if (!result.isSuccess) result.exceptionOrNull()?.let { throw it }
      return result.isSuccess
    }

    override fun next(): E = next!!.getOrThrow()
  }
}

/** Runs [action] on each element until the channel is closed. */
suspend fun <E> ReceiveChannel<E>.consumeEach(action: suspend (E) -> Unit) {
  for (element in this) action(element)
}
