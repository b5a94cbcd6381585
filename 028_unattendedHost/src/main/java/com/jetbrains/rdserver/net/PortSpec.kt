package com.jetbrains.rdserver.net

/** The port a session listener binds: the first free one from [FixedPort.startPort] on, or exactly [ExactPort.portNumber]. */
sealed class PortSpec

data class FixedPort(val startPort: Int) : PortSpec()

data class ExactPort(val portNumber: Int) : PortSpec()

/** Any free port, chosen by the system. */
val DefaultPortSpec: PortSpec = ExactPort(0)
