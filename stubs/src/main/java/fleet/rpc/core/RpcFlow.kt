// Stand-in for the maker's RPC library: a flow handed over a remote call (here a plain in-process flow).
package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RpcFlow<T>(private val flow: Flow<T>) : Flow<T> {
  override suspend fun collect(collector: FlowCollector<T>) = flow.collect(collector)

  companion object {
    fun <T> empty(): RpcFlow<T> = RpcFlow(kotlinx.coroutines.flow.emptyFlow())
  }
}
