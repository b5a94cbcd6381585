package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.config.latency.LatencySettings
import kotlinx.coroutines.delay

class NetworkLatencyTracker(connectionLifetime: Lifetime) {
    private val staleStatusCheckLifetimes = SequentialLifetimes(connectionLifetime)
    private val _networkLatency = Property<ThinClientNetworkLatency>(ThinClientNetworkLatency.NotInitialized)
    val networkLatency: IPropertyView<ThinClientNetworkLatency> = _networkLatency

    fun reportNetworkLatency(latency: Int) {
        // whenever we get a new info about the latency, we cancel the previous check and schedule a next one
        val parent = staleStatusCheckLifetimes.next()

        if (latency < 0) {
            _networkLatency.value = ThinClientNetworkLatency.NoConnectionToHost
        } else {
            _networkLatency.value = ThinClientNetworkLatency.Connected(latency)

            // if no newer report arrives within the timeout, the value is marked as stale
            parent.launchBackground {
                delay(LatencySettings.instance.noValueTimeout().get())
                _networkLatency.value = ThinClientNetworkLatency.NoValueFromGateway(latency)
            }
        }
    }
}
