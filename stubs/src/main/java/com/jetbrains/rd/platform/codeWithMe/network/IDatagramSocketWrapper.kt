// Stand-in for the remote-development datagram socket shared by the QUIC and TURN transports.
package com.jetbrains.rd.platform.codeWithMe.network

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

interface IDatagramSocketWrapper {
  val localAddress: InetSocketAddress?
  fun send(data: ByteArray, address: InetSocketAddress)
  fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit)
  fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit)
}
