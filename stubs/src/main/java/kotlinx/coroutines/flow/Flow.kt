// Stand-in for the coroutines library's flows: a flow hands values to its collector; a shared flow hands each value
// emitted to every collector collecting at that moment (collecting does not end by itself).
package kotlinx.coroutines.flow

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.suspendCoroutine

fun interface FlowCollector<in T> {
  suspend fun emit(value: T)
}

interface Flow<out T> {
  suspend fun collect(collector: FlowCollector<T>)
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
