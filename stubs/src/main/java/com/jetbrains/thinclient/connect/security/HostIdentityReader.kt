// Stand-in for the thin client's host identity: the features the host announces and its certificate (the transport
// here is plain TCP, so there is none).
package com.jetbrains.thinclient.connect.security

import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import java.security.cert.X509Certificate

class HostFeatures(private val bits: Long) {
  fun isEnabled(feature: Int): Boolean = bits and (1L shl feature) != 0L
}

object HostIdentityReader {
  fun read(wire: RemoteWire): Pair<HostFeatures, X509Certificate?> = HostFeatures(0) to null
}
