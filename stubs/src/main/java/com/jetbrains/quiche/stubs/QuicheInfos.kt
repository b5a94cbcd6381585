// Stand-in for the JNA structures of the native QUIC library (quiche): where a datagram came from and goes to.
package com.jetbrains.quiche.stubs

import com.sun.jna.Pointer

class quiche_recv_info(val from: Pointer, val fromLength: Int, val to: Pointer, val toLength: Int)

class quiche_send_info(val pointer: Pointer)
