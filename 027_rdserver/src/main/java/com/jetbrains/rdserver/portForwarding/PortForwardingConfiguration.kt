package com.jetbrains.rdserver.portForwarding

object PortForwardingConfiguration {
  /** Port numbers a port may be forwarded to or from. */
  val validPortsRange: IntRange = 1..65535
}
