// Stand-in for the host's remote-collaboration availability service: available while the registry key
// remote.collaboration.available (declared in META-INF/parts/collaboration-plugin.xml, default on) is set.
package com.intellij.cwm.plugin.common

import com.intellij.openapi.util.registry.Registry

object CodeWithMeAvailabilityService {
  @JvmStatic
  fun isAvailable(): Boolean = Registry.`is`("remote.collaboration.available")
}
