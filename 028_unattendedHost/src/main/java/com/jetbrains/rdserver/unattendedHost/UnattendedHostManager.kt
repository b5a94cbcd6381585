package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rdserver.net.PortSpec
import com.jetbrains.rdserver.unattendedHost.customization.controlCenter.GatewayAdditionalInfo
import com.jetbrains.rdserver.unattendedHost.customization.controlCenter.LocalGatewayControlCenterProvider
import java.net.InetAddress
import kotlinx.coroutines.runBlocking

/** The host that runs without a user at its screen: whether it is in that mode, and where it listens for clients. */
@Service
class UnattendedHostManager {
  @Volatile
  var isUnattendedMode: Boolean = false
    private set

  @Volatile
  var listenAddress: InetAddress? = null
    private set

  @Volatile
  var port: PortSpec? = null
    private set

  fun setUnattendedMode(value: Boolean) {
    isUnattendedMode = value
  }

  /** Takes the address and port the session listener is to use, and fills in the host's details for clients. */
  fun initUnattendedMode(address: InetAddress?, port: PortSpec) {
    isUnattendedMode = true
    listenAddress = address
    this.port = port
    runBlocking { HostnameInfoUpdater(GatewayAdditionalInfo.getInstance(), LocalGatewayControlCenterProvider()).invoke(this) }
  }

  /** The link a client joins with; none while no session listener runs (none is in this build). */
  fun remoteDevDirectLink(): String? = null

  companion object {
    /** Whether projects opened by clients are trusted without asking (system property unattended.trust.all.projects). */
    val shouldTrustAllProjects: Boolean
      get() = toBooleanWithNumerics(System.getProperty("unattended.trust.all.projects")) ?: false

    fun getInstance(): UnattendedHostManager = service()

    /** "true"/"1" and "false"/"0" (any case), else null. */
    fun toBooleanWithNumerics(value: String?): Boolean? = when (value?.trim()?.lowercase()) {
      "true", "1" -> true
      "false", "0" -> false
      else -> null
    }
  }
}
