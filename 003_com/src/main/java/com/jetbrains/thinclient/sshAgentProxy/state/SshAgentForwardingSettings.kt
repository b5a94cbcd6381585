package com.jetbrains.thinclient.sshAgentProxy.state

import com.intellij.util.application
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.SshAgentForwardingSettingsListener

/** What the user chose in the forwarding dialog: which agent or key, and for how long. */
class AuthDialogState(
  var connectionParams: ConnectionParams = ConnectionParams(ForwardingType.LocalAgent),
  var accessType: ProvideAccessType = ProvideAccessType.AllowForThisRequest,
)

/** The application's SSH-agent forwarding settings: on or off, the last dialog choice, and the session's choice. */
class SshAgentForwardingSettings {
  var forwardingEnabled: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      application.messageBus.syncPublisher(SshAgentForwardingSettingsListener.TOPIC).forwardingEnabledChanged(value)
    }

  var lastDialogAuthState: AuthDialogState? = null

  /** The agent or key allowed for the rest of this session. */
  var currentSessionParams: ConnectionParams? = null

  companion object {
    @JvmStatic
    fun getInstance(): SshAgentForwardingSettings = application.getService(SshAgentForwardingSettings::class.java)
  }
}
