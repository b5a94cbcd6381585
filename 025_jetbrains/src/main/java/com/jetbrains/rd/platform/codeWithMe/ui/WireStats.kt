package com.jetbrains.rd.platform.codeWithMe.ui

import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire

object WireStatsPresentationUtil {
  /** One line per wire: its transport and its state. */
  fun getWireStatsPresentableText(wires: List<RemoteWire>): String =
    wires.joinToString("\n") { "${it.transport.name}: ${it.state.value}" }
}
