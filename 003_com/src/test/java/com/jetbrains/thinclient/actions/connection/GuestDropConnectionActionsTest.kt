package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.platform.codeWithMe.core.connection.ConnectionToggle
import com.jetbrains.thinclient.TestConnection
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class GuestDropConnectionActionsTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var connection: TestConnection

  @BeforeEach
  fun connect() {
    System.setProperty("idea.is.internal", "true")
    Host.start(dir)
    connection = TestConnection(null)
  }

  @AfterEach
  fun disconnect() {
    connection.close()
    System.clearProperty("idea.is.internal")
  }

  private fun perform(actionId: String): AnActionEvent {
    val action = ActionManager.getInstance().getAction(actionId)!!
    val event = AnActionEvent.createEvent(action, DataContext.EMPTY_CONTEXT, null, "test")
    action.update(event)
    assertTrue(event.presentation.isVisible, "$actionId is shown in internal mode while connected")
    action.actionPerformed(event)
    return event
  }

  @Test
  fun dropClosesTheTransportAndHidesTheActions() {
    perform("GuestDropConnectionInternalAction")
    assertTrue(connection.hostSeesClosed())
    assertFalse(connection.wire.connected.value)

    val action = ActionManager.getInstance().getAction("GuestDropConnectionInternalAction")!!
    val event = AnActionEvent.createEvent(action, DataContext.EMPTY_CONTEXT, null, "test")
    action.update(event)
    assertFalse(event.presentation.isVisible)
  }

  @Test
  fun dropForShortTimeHoldsNewConnectionsBack() {
    perform("GuestDropConnectionForShortTimeInternalAction")
    val deadline = System.currentTimeMillis() + 5000
    while (connection.wire.connected.value && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertTrue(ConnectionToggle.instance.isConnectionDisabled)
    assertTrue(connection.hostSeesClosed())
  }

  @Test
  fun dropWithDelayClosesTheTransportLater() {
    perform("GuestDropConnectionWithDelayInternalAction")
    Thread.sleep(1000)
    assertTrue(connection.wire.connected.value, "not dropped before the delay")
    val deadline = System.currentTimeMillis() + 10000
    while (connection.wire.connected.value && System.currentTimeMillis() < deadline) Thread.sleep(50)
    assertTrue(connection.hostSeesClosed())
  }
}
