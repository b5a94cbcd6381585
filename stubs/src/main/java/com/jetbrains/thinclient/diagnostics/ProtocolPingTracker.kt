// Stand-in for the thin client's protocol ping: while the wire is connected it pings the host every second and reports
// the round trip to a latency tracker.
package com.jetbrains.thinclient.diagnostics

import com.jetbrains.codeWithMe.model.CodeWithMeDiagnosticsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProtocolPingTracker(lifetime: Lifetime, model: CodeWithMeDiagnosticsModel, connected: IPropertyView<Boolean>) {
  val latencyTracker = NetworkLatencyTracker(lifetime)

  init {
    connected.view(lifetime) { connectedLifetime, isConnected ->
      if (!isConnected) {
        latencyTracker.reportNetworkLatency(-1)
        return@view
      }
      connectedLifetime.coroutineScope.launch {
        while (true) {
          val sent = System.currentTimeMillis()
          val answered = runCatching { model.ping.startSuspending(connectedLifetime, sent) }.isSuccess
          latencyTracker.reportNetworkLatency(if (answered) (System.currentTimeMillis() - sent).toInt() else -1)
          delay(1000)
        }
      }
    }
  }
}
