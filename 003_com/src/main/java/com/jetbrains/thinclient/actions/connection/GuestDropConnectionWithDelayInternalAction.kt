/*
 * Drops the client's connection to the host after a wait, as an internal-only action. The action
 * is visible only in internal mode while the current session is connected. Invoking it launches a
 * coroutine on the shared scope that sleeps and then calls
 * GuestDropConnectionInternalAction.terminateWireTransport.
 */
package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.core.scope.ScopeProvider
import com.jetbrains.rdclient.client.isConnected
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

class GuestDropConnectionWithDelayInternalAction : AnAction() {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) = with(e) {
    presentation.setVisible(
      application.isInternal &&
        ClientSessionsUtil.getCurrentSession(application).isConnected().value
    )
  }

  override fun actionPerformed(e: AnActionEvent) {
    dropConnectionWithDelay(DELAY_SECONDS.seconds)
  }

  companion object {

    private const val DELAY_SECONDS = 5

    @ApiStatus.Internal
    fun dropConnectionWithDelay(delay: Duration) {
      // The EDT dispatcher with any modality lets the drop run even while a modal dialog is open.
      ScopeProvider.getInstance().getCoroutineScope().launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        // This suspends rather than blocks, so the EDT stays responsive for the whole wait.
        delay(delay)
        // If the session has no remote wire by now, this only logs a warning.
        GuestDropConnectionInternalAction.terminateWireTransport()
      }
    }
  }
}
