package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

/** One row of the port-forwarding tab: a host port and the client port it is forwarded to or from. */
sealed class ForwardedPortUiData {
  abstract val hostPort: Int
  abstract val clientPort: Int
}

/** A client port forwarded to the host. */
data class ForwardedReversePortUiData(override val hostPort: Int, override val clientPort: Int) : ForwardedPortUiData()

/** A host port forwarded to the client. */
data class ForwardedDirectPortUiData(override val hostPort: Int, override val clientPort: Int) : ForwardedPortUiData()

/** A host port exposed to the network by its URL. */
data class ForwardedExposedPortUiData(override val hostPort: Int, override val clientPort: Int, val url: String?) : ForwardedPortUiData()
