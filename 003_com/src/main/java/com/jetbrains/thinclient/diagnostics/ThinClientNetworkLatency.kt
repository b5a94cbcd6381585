package com.jetbrains.thinclient.diagnostics

/** The latency of the network to the host as the client knows it. */
sealed class ThinClientNetworkLatency {
  /** No latency was reported yet. */
  object NotInitialized : ThinClientNetworkLatency()

  /** The host did not answer. */
  object NoConnectionToHost : ThinClientNetworkLatency()

  /** The last reported latency, in milliseconds. */
  data class Connected(val latency: Int) : ThinClientNetworkLatency()

  /** The last reported latency is stale: no newer one came in time. */
  data class NoValueFromGateway(val latency: Int) : ThinClientNetworkLatency()
}
