package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.wire.RemoteWire
import com.jetbrains.rdclient.client.FrontendAppSession
import com.jetbrains.rdclient.client.isConnected

private val logger = Logger.getInstance(GuestDropConnectionInternalAction::class.java)

/**
 * Drops the client's connection to the host: the wire's transport is closed at once, so the client sees the connection
 * break. The companion's [terminateWireTransport] is what the delayed and the short-time drop call.
 */
internal class GuestDropConnectionInternalAction : AnAction() {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) = with(e) {
    presentation.isVisible = application.isInternal && ClientSessionsUtil.getCurrentSession(application).isConnected().value
  }

  override fun actionPerformed(e: AnActionEvent) {
    terminateWireTransport()
  }

  companion object {
    /** Closes the transport of the current session's wire; does nothing when there is no connection. */
    fun terminateWireTransport() {
      val session = ClientSessionsUtil.getCurrentSession(application) as? FrontendAppSession
      val wire = session?.protocol?.wire as? RemoteWire
      if (wire == null) {
        logger.warn("No connection to the host to drop")
        return
      }
      logger.info("Dropping the connection to the host")
      wire.closeTransport()
    }
  }
}
