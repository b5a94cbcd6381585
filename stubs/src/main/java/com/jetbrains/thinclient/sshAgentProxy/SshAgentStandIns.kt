// Stand-in for the thin client's isolated SSH agent (a separate ssh-agent process holding only a chosen key), its
// binaries on Windows, and the forwarding dialog. No agent process is started here: the isolated agent is not available
// and refuses queries; with no screen the dialog is cancelled.
package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.File
import java.nio.file.Path

class IsolatedSshAgentConnector private constructor(private val askPass: Any, private val binaries: () -> File) : Connector {
  private val keys = ArrayList<File>()

  override fun getName(): String = "isolated-ssh-agent"
  override fun isAvailable(): Boolean = false
  override fun query(buffer: Buffer) = throw AgentProxyException("The isolated SSH agent is not available")

  fun clearKeys() = keys.clear()

  fun addSshKey(key: File) {
    if (!key.isFile) throw AgentProxyException("No key file $key")
    keys += key
  }

  companion object {
    fun createConnector(askPass: Any, binaries: () -> File): IsolatedSshAgentConnector = IsolatedSshAgentConnector(askPass, binaries)

    /** The helper that asks the IDE for key passphrases. */
    fun createIdeaAskPassSupport(): Any = Any()

    /** The normal flow of the forwarding code. */
    fun isDefaultFlow(): Boolean = true

    fun isAlternateFlow(): Boolean = false
  }
}

object MsysSshAgentBinariesLocator {
  val msysSshAgentDirectory: Path get() = Path.of(System.getProperty("thinclient.msysSshAgentDir", "ssh-agent"))
}
