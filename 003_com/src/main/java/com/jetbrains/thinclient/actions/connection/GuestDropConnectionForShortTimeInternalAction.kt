package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.core.connection.ConnectionToggle
import com.jetbrains.rd.platform.codeWithMe.core.scope.ScopeProvider
import com.jetbrains.rdclient.client.isConnected
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Disables connections from the client to the host for a short duration.
 * The class provides a companion function for external calls:
 * * [disableConnectionForSpecifiedDuration] the method disables the connection using the passed duration
 */
internal class GuestDropConnectionForShortTimeInternalAction : AnAction() {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) = with(e) {
    presentation.isVisible = application.isInternal && ClientSessionsUtil.getCurrentSession(application).isConnected().value
  }

  override fun actionPerformed(e: AnActionEvent) {
    disableConnectionForSpecifiedDuration(DELAY_SECONDS.seconds)
  }

  companion object {
    private const val DELAY_SECONDS = 15

    /**
     * Disables the ability to connect from client to host for a short period
     * @param[duration] the period of disabling
     */
    fun disableConnectionForSpecifiedDuration(duration: Duration) {
      ScopeProvider.getInstance().getCoroutineScope().launch {
        try {
          ConnectionToggle.instance.setConnectionDisabled(true)
          ConnectionToggle.instance.setConnectionDelay(Duration.ZERO)

          GuestDropConnectionInternalAction.terminateWireTransport()
          delay(duration)
        } finally {
          ConnectionToggle.instance.setConnectionDisabled(false)
        }
      }
    }
  }
}
