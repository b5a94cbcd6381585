package com.jetbrains.rdserver.portForwarding

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// ForwardedPortValidator (the caller) hides its strings and cannot load; its filters are checked here.
class ForwardedPortsFilterTest {
  @Test
  fun `ports are found by direction and by which end carries the number`() {
    val global = ForwardedPort(8080, 18080, PortConfiguration.Global)
    val direct = ForwardedPort(5005, 8080, PortConfiguration.PerClientDirect("guest"))
    val reverse = ForwardedPort(8080, 9090, PortConfiguration.PerClientReversed("guest"))
    val ports = listOf(global, direct, reverse)

    assertEquals(listOf(global), ForwardedPortsFilter.filterBackendForwardedPorts(ports, 8080))
    assertEquals(listOf(reverse), ForwardedPortsFilter.filterFrontendForwardedPorts(ports, 8080))
    assertEquals(listOf(direct), ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.DIRECT, 8080))
    assertEquals(emptyList<ForwardedPort>(), ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.REVERSED, 8080))
  }
}
