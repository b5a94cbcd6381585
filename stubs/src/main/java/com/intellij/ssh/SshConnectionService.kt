// Stand-in for the host's SSH service: the connector to the user's running SSH agent (and its description), found
// through the SSH_AUTH_SOCK environment variable; none here, since no agent socket client is part of the build.
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector
import java.util.function.Supplier

class SshConnectionService {
  /** The agent connector and what it connects to, or null when there is no agent. */
  val agentProxyConnectorFactory: Supplier<Pair<Connector, String>?> = Supplier { null }

  companion object {
    private val instance = SshConnectionService()

    @JvmStatic
    fun getInstance(): SshConnectionService = instance
  }
}
