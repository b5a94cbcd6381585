package com.jetbrains.rd.platform.codeWithMe.ui

import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArrayList

/** The bytes a wire has sent and received. */
class WireStats(val name: String) {
  @Volatile var sentBytes: Long = 0
  @Volatile var receivedBytes: Long = 0
}

/** The wires whose traffic the connection widget shows. */
class WireStatsRegistryService {
  private val wires = CopyOnWriteArrayList<WireStats>()

  fun register(wire: WireStats) {
    wires.add(wire)
  }

  fun getRegisteredWires(): List<WireStats> = wires.toList()

  companion object {
    fun getInstance(): WireStatsRegistryService = service()
  }
}

object WireStatsPresentationUtil {
  fun getWireStatsPresentableText(wires: List<WireStats>): String =
    wires.joinToString("\n") { "${it.name}: sent ${it.sentBytes} B, received ${it.receivedBytes} B" }
}
