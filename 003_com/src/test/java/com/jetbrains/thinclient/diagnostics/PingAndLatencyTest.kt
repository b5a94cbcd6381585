package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics.MetricsStatus
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.config.latency.LatencySettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PingAndLatencyTest {
  @Test
  fun pingStatusMapsToTheMetricsStatus() {
    assertEquals(MetricsStatus.NORMAL, PingStatus.Companion.Status.Normal.toMetricStatus())
    assertEquals(MetricsStatus.WARNING, PingStatus.Companion.Status.Warning.toMetricStatus())
    assertEquals(MetricsStatus.DANGER, PingStatus.Companion.Status.Danger.toMetricStatus())
  }

  private fun awaitLatency(tracker: NetworkLatencyTracker, expected: ThinClientNetworkLatency) {
    val deadline = System.currentTimeMillis() + 3000
    while (tracker.networkLatency.value != expected && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(expected, tracker.networkLatency.value)
  }

  @Test
  fun latencyGoesStaleUnlessANewerReportComes() {
    val timeout = LatencySettings.instance.noValueTimeout()
    val previous = timeout.getAndSet(300)
    val lifetime = LifetimeDefinition()
    try {
      val tracker = NetworkLatencyTracker(lifetime)
      assertEquals(ThinClientNetworkLatency.NotInitialized, tracker.networkLatency.value)

      tracker.reportNetworkLatency(42)
      assertEquals(ThinClientNetworkLatency.Connected(42), tracker.networkLatency.value)
      awaitLatency(tracker, ThinClientNetworkLatency.NoValueFromGateway(42))

      // a newer report cancels the pending stale mark of the one before
      tracker.reportNetworkLatency(10)
      Thread.sleep(200)
      tracker.reportNetworkLatency(20)
      Thread.sleep(200)
      assertEquals(ThinClientNetworkLatency.Connected(20), tracker.networkLatency.value)
      awaitLatency(tracker, ThinClientNetworkLatency.NoValueFromGateway(20))

      tracker.reportNetworkLatency(-1)
      assertEquals(ThinClientNetworkLatency.NoConnectionToHost, tracker.networkLatency.value)
    } finally {
      lifetime.terminate()
      timeout.set(previous)
    }
  }
}
