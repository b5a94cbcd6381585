// Stand-in for the remote-dev platform's registry of wires whose statistics are shown: each for as long as its lifetime.
package com.jetbrains.rd.platform.codeWithMe.ui

import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

class WireStatsRegistryService {
  val wires: MutableList<RemoteWire> = CopyOnWriteArrayList()

  fun registerWire(lifetime: Lifetime, wire: RemoteWire) = wires.addUnique(lifetime, wire)

  fun getRegisteredWires(): List<RemoteWire> = wires.toList()

  companion object {
    private val instance = WireStatsRegistryService()

    @JvmStatic
    fun getInstance(): WireStatsRegistryService = instance
  }
}
