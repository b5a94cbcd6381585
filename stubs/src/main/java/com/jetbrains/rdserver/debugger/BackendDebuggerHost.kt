// Stand-in for the split backend's debugger host: whether a client's debugger is shown as a remote window (registry
// key rdserver.lux.debugger, off by default).
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.registry.Registry

object BackendDebuggerHost {
  @JvmStatic
  fun useLuxDebugger(session: ClientAppSession): Boolean = Registry.`is`("rdserver.lux.debugger", false)
}
