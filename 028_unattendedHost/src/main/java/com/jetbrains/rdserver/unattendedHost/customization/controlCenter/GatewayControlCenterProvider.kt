package com.jetbrains.rdserver.unattendedHost.customization.controlCenter

import java.net.InetAddress

/** Where the host's hostname details come from. */
interface GatewayControlCenterProvider {
  val hostnameShort: String?
  val hostnameShortMaxLength: Int
  val hostnameLong: String?
}

/** This machine's names: the fully qualified one, and its first label (at most 63 characters, as in DNS). */
class LocalGatewayControlCenterProvider(private val address: () -> InetAddress = { InetAddress.getLocalHost() }) :
  GatewayControlCenterProvider {
  override val hostnameLong: String? get() = runCatching { address().canonicalHostName }.getOrNull()
  override val hostnameShort: String? get() = runCatching { address().hostName.substringBefore('.') }.getOrNull()
  override val hostnameShortMaxLength: Int get() = 63
}
