// Stand-in for the host's debugger connection settings: transport, host, address and who listens.
package com.intellij.execution.configurations

class RemoteConnection(val isUseSockets: Boolean, val debuggerHostName: String, val debuggerAddress: String, val isServerMode: Boolean) {
  override fun toString(): String = "RemoteConnection($debuggerHostName:$debuggerAddress, server=$isServerMode)"
}
