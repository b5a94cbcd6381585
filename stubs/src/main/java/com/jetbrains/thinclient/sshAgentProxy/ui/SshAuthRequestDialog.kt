// Stand-in for the thin client's SSH forwarding dialog: asks whether to let the host use the agent or a key, and for
// how long; with no screen it is cancelled (exit code 1).
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import kotlinx.coroutines.CoroutineScope
import javax.swing.JOptionPane

class SshAuthRequestDialog(
  private val scope: CoroutineScope,
  private val state: AuthDialogState,
  private val requesterProcess: SshRequesterProcessInfo?,
) {
  private var forSession = false

  /** 0 when the user allows, 1 when not. */
  fun show(): Int {
    if (java.awt.GraphicsEnvironment.isHeadless()) return 1
    val choice = JOptionPane.showOptionDialog(null, "Allow SSH-agent access for ${requesterProcess?.name ?: "the host"}?", "SSH agent",
                                              JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                              arrayOf("Allow once", "Allow for session", "Deny"), "Deny")
    forSession = choice == 1
    return if (choice == 0 || choice == 1) 0 else 1
  }

  fun applyChangesToState() {
    state.accessType = if (forSession) ProvideAccessType.AllowForSession else ProvideAccessType.AllowForThisRequest
  }
}
