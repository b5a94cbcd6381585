// Stand-in for the split backend's tool-window layer: the host checks (test or backend app), the per-project manager
// of the tool windows clients see (shown, hidden, active; their client models follow), a tool window's content manager
// and header, and the look-ups of a tool window's factory and view-model extractor by id.
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import host.Descriptors
import host.Host
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

object BackendToolWindowHost {
  /** Tests run without a screen (as the host's unit-test mode). */
  @JvmStatic
  fun isTest(): Boolean = System.getProperty("idea.is.unit.test") == "true"

  /** A backend application serves clients (system property idea.backend.app, on by default). */
  @JvmStatic
  fun isBackendApp(): Boolean = System.getProperty("idea.backend.app", "true") == "true"
}

/** The factory registered for the tool window [id] (`toolWindow` registrations: `id`, `factoryClass`). */
fun findToolWindowFactory(id: String): ToolWindowFactory? =
  Descriptors.extensions("com.intellij.toolWindow").firstOrNull { it.attributes["id"] == id }?.let {
    Host.extensionInstance(it) as? ToolWindowFactory
  }

fun findViewModelExtractor(id: String, session: ClientProjectSession): ToolWindowViewModelExtractor? =
  Host.extensions<ToolWindowViewModelExtractor>("com.intellij.toolWindowViewModelExtractor").firstOrNull { it.isApplicable(id) }

class BackendServerToolWindowManager(private val project: Project) : ToolWindowManager() {
  private val toolWindows = ConcurrentHashMap<String, BackendToolWindow>()
  private val models = ConcurrentHashMap<String, BeToolWindow>()
  private val hostToolWindows = ConcurrentHashMap<String, ToolWindow>()
  @Volatile private var activeId: String? = null

  /** Makes the tool window a client asks for with its model (filled by the factory registered for the id). */
  fun createToolWindow(id: String, session: ClientProjectSession, model: BeToolWindow,
                       lifetime: com.jetbrains.rd.util.lifetime.Lifetime): BackendToolWindow =
    BackendToolWindow(id, session, model, findToolWindowFactory(id), lifetime).also { register(it, model) }

  /** Joins a client's tool window and its client model (shown in the model's state). */
  fun register(toolWindow: BackendToolWindow, model: BeToolWindow) {
    toolWindows[toolWindow.id] = toolWindow
    models[toolWindow.id] = model
    toolWindow.init()
  }

  /** The host's own tool window with this id, if the host shows one too. */
  fun getHostToolWindow(id: String): ToolWindow? = hostToolWindows[id]

  fun registerHostToolWindow(toolWindow: ToolWindow) {
    hostToolWindows[toolWindow.id] = toolWindow
  }

  override fun getToolWindow(id: String?): ToolWindow? = toolWindows[id]

  private fun setState(id: String, state: BeToolWindowState) {
    models[id]?.state?.set(state)
  }

  fun isActiveToolWindow(id: String): Boolean = activeId == id

  fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    activeId = id
    setState(id, BeToolWindowState.Active)
    runnable?.let { ApplicationManager.getApplication().invokeLater(it) }
  }

  fun showToolWindow(id: String) = setState(id, BeToolWindowState.Shown)

  fun hideToolWindow(id: String, hideSide: Boolean) {
    if (activeId == id) activeId = null
    setState(id, BeToolWindowState.Hidden)
  }

  fun unregisterToolWindow(id: String) {
    hideToolWindow(id, false)
    models.remove(id)
    toolWindows.remove(id)?.let { Disposer.dispose(it.disposable) }
  }
}

class BackendContentManager(private val toolWindow: ToolWindow) : ContentManager {
  private val panel = JPanel()
  private val list = CopyOnWriteArrayList<Content>()
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()
  @Volatile private var selected: Content? = null

  override val component: JComponent get() = panel
  override val contents: List<Content> get() = list.toList()
  override val selectedContent: Content? get() = selected

  override fun addContent(content: Content) {
    list += content
    panel.add(content.component)
    listeners.forEach { it.contentAdded(ContentManagerEvent(content, list.size - 1)) }
    if (selected == null) setSelectedContent(content)
  }

  override fun removeContent(content: Content, dispose: Boolean): Boolean {
    val index = list.indexOf(content)
    if (index < 0) return false
    list.remove(content)
    panel.remove(content.component)
    if (selected == content) selected = list.firstOrNull()
    listeners.forEach { it.contentRemoved(ContentManagerEvent(content, index)) }
    return true
  }

  override fun setSelectedContent(content: Content) {
    selected = content
    listeners.forEach { it.selectionChanged(ContentManagerEvent(content, list.indexOf(content))) }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    listeners += listener
  }

  override fun dispose() {
    list.clear()
    listeners.clear()
  }
}

class BackendToolwindowHeaderDecorator(val toolWindow: ToolWindow) : InternalDecorator()
