// Stand-in for the host's port-forwarding model: a forwarded port with its configuration (global or per-client direct,
// per-client reversed, exposed), its direction and the outcomes of adding one.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** DIRECT: a backend port (target) reached from the client (counterpart); REVERSED: a client port reached from the backend. */
enum class PortDirectionType { DIRECT, REVERSED }

sealed class PortConfiguration(val direction: PortDirectionType) {
  object Global : PortConfiguration(PortDirectionType.DIRECT)
  class PerClientDirect(val clientId: String) : PortConfiguration(PortDirectionType.DIRECT)
  class PerClientReversed(val clientId: String) : PortConfiguration(PortDirectionType.REVERSED)
  object Exposed : PortConfiguration(PortDirectionType.DIRECT)
}

val PortConfiguration.isGlobalForwardedPort: Boolean get() = this is PortConfiguration.Global
val PortConfiguration.isPerClientDirectForwardedPort: Boolean get() = this is PortConfiguration.PerClientDirect
val PortConfiguration.isPerClientReversedForwardedPort: Boolean get() = this is PortConfiguration.PerClientReversed
val PortConfiguration.isExposedPort: Boolean get() = this is PortConfiguration.Exposed

class ForwardedPort(val targetPortNumber: Int, val counterpartPortNumber: Int, val configuration: PortConfiguration) {
  val direction: PortDirectionType get() = configuration.direction
  override fun toString(): String = "ForwardedPort($targetPortNumber -> $counterpartPortNumber, $direction)"
}

sealed class PortForwardingResult {
  data class PortOutOfValidRange(val portNumber: Int, val validRange: IntRange) : PortForwardingResult()
  data class PortAlreadyForwarded(val portNumber: Int) : PortForwardingResult()
  data class CyclicForwardingError(val portNumber: Int) : PortForwardingResult()
}
