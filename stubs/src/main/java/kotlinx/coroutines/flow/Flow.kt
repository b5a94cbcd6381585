// Stand-in for the coroutines library's flows: cold flows, a state flow that emits its current value and every later
// change, a shared flow that hands each value emitted to every collector collecting at that moment (collecting does not
// end by itself), and the operators that are called (filter, first).
package kotlinx.coroutines.flow

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.cancellation.CancellationException

fun interface FlowCollector<in T> {
  suspend fun emit(value: T)
}

interface Flow<out T> {
  suspend fun collect(collector: FlowCollector<T>)
}

fun <T> flow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = object : Flow<T> {
  override suspend fun collect(collector: FlowCollector<T>) = collector.block()
}

interface StateFlow<out T> : Flow<T> {
  val value: T
}

interface MutableStateFlow<T> : StateFlow<T> {
  override var value: T
}

fun <T> MutableStateFlow(value: T): MutableStateFlow<T> = StateFlowImpl(value)

private class StateFlowImpl<T>(initial: T) : MutableStateFlow<T> {
  private var changed = CompletableDeferred<Unit>()

  @Volatile
  private var current: T = initial

  override var value: T
    get() = current
    set(newValue) {
      val waiting = synchronized(this) {
        if (current == newValue) return
        current = newValue
        changed.also { changed = CompletableDeferred() }
      }
      waiting.complete(Unit)
    }

  override suspend fun collect(collector: FlowCollector<T>) {
    var first = true
    var last: T? = null
    while (true) {
      val (next, waiting) = synchronized(this) { current to changed }
      if (first || next != last) {
        first = false
        last = next
        collector.emit(next)
      }
      waiting.await()
    }
  }

  override fun toString() = "MutableStateFlow($current)"
}

fun <T> Flow<T>.filter(predicate: suspend (T) -> Boolean): Flow<T> = flow {
  collect { if (predicate(it)) emit(it) }
}

private class FirstFound : CancellationException("first value found")

suspend fun <T> Flow<T>.first(): T {
  var result: Any? = null
  var found = false
  try {
    collect {
      result = it
      found = true
      throw FirstFound()
    }
  } catch (e: FirstFound) {
  }
  if (!found) throw NoSuchElementException("Expected at least one element")
  @Suppress("UNCHECKED_CAST")
  return result as T
}

class MutableSharedFlow<T> : Flow<T> {
  private val collectors = CopyOnWriteArrayList<FlowCollector<T>>()

  val subscriptionCount: Int get() = collectors.size

  override suspend fun collect(collector: FlowCollector<T>) {
    collectors += collector
    suspendCoroutine<Unit> { }
  }

  suspend fun emit(value: T) {
    for (collector in collectors) collector.emit(value)
  }
}
