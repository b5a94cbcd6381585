// Stand-in for the remote-dev platform's connection info: what the host's join link resolves to.
package com.jetbrains.rd.platform.codeWithMe.connection

data class HostInfo(val url: String?)

data class ConnectionOptions(val compression: Boolean = false)

data class ConnectionInfoModel(
  val hostInfo: HostInfo?,
  val connectionOptions: ConnectionOptions = ConnectionOptions(),
  val isUnattended: Boolean = false,
  val featureEnabled: Boolean = false,
  val transportAddress: java.net.InetSocketAddress? = null,
)

class ConnectionInfo(val model: ConnectionInfoModel)

/** Whether connection life-cycle statistics are collected (off unless the user agreed). */
class LifecycleStatisticsSettings {
  @Volatile
  var isEnabled: Boolean = false

  companion object {
    private val instance = LifecycleStatisticsSettings()

    @JvmStatic
    fun getInstance(): LifecycleStatisticsSettings = instance
  }
}
