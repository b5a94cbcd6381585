package com.jetbrains.rd.platform.codeWithMe.clientwire

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.time.Instant
import kotlin.time.Duration.Companion.milliseconds

class ClientWireRegistryTest {
  @Test
  fun `the expiry task drops a wire disconnected for longer than the timeout and keeps a connected one`() {
    assertNotNull(service<ClientWireRegistry>())
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val registry = ClientWireRegistry(scope, 100.milliseconds)
      val stale = registry.register(ClientId("stale"), ClientWireRegistry.ClientWire())
      stale.lastConnected = Instant.now().minusSeconds(60)
      val live = registry.register(ClientId("live"), ClientWireRegistry.ClientWire())
      live.wire.protocol.connected.set(true)
      live.lastConnected = Instant.now().minusSeconds(60)

      val deadline = System.currentTimeMillis() + 3000
      while (registry.findEntry(ClientId("stale")) != null && System.currentTimeMillis() < deadline) Thread.sleep(20)

      assertNull(registry.findEntry(ClientId("stale")))
      assertNotNull(registry.findEntry(ClientId("live")))
    }
    finally {
      scope.cancel()
    }
  }
}
