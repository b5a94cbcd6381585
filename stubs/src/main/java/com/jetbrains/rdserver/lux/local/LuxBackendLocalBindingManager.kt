// Stand-in for the split backend's local binding of remote windows: the windows whose own components a client would
// show as its controls (none are converted here).
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter

object LuxBackendLocalBindingManager {
  /** Windows whose local components were bound, while their binding lives. */
  val boundWindows: MutableSet<LuxComponentAdapter> = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap())

  @JvmStatic
  fun bindLocalComponentsIfNeeded(lifetime: Lifetime, adapter: LuxComponentAdapter) {
    boundWindows += adapter
    lifetime.onTermination { boundWindows -= adapter }
  }
}
