package com.jetbrains.rdserver.unattendedHost.customization.controlCenter

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Property

/** The host's own details that a connecting client shows beside the project: its short and long hostname. */
@Service
class GatewayAdditionalInfo {
  val hostnameShort: Property<String?> = Property(null)
  val hostnameShortMaxLength: Property<Int> = Property(0)
  val hostnameLong: Property<String?> = Property(null)

  companion object {
    fun getInstance(): GatewayAdditionalInfo = service()
  }
}
