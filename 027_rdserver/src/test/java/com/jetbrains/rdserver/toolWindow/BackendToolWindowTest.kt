package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import host.Host
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.JLabel

class BackendToolWindowTest {
  @Test
  fun `a client's tool window follows its model and the backend manager`(@TempDir dir: Path) {
    val project = Host.start(dir)
    val session = object : ClientProjectSession {
      override val project = project
    }
    val manager = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager
    val model = BeToolWindow(BeLabel(Property("Terminal")), BeToolWindowPosition.Bottom, canCloseContents = true)
    val toolWindow = manager.createToolWindow("Terminal", session, model, Lifetime.Eternal)

    assertSame(toolWindow, manager.getToolWindow("Terminal"))
    assertEquals(ToolWindowAnchor.BOTTOM, toolWindow.anchor)
    assertEquals("Terminal", toolWindow.stripeTitle)
    assertFalse(toolWindow.isVisible, "hidden until the client shows it")

    toolWindow.show(null)
    assertEquals(BeToolWindowState.Shown, model.state.value)
    assertTrue(toolWindow.isVisible)
    assertFalse(toolWindow.isActive)
    toolWindow.activate(null, true, false)
    assertTrue(toolWindow.isActive)

    toolWindow.contentManager.addContent(Content(JLabel("shell"), "Local"))
    assertEquals("Local", toolWindow.title)

    toolWindow.isAvailable = false
    assertEquals(BeToolWindowState.Hidden, model.state.value, "an unavailable tool window is hidden")
    assertFalse(toolWindow.isActive)

    toolWindow.remove()
    assertNull(manager.getToolWindow("Terminal"))
    assertTrue(toolWindow.isDisposed)
  }
}
