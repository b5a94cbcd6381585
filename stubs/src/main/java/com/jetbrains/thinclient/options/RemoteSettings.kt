// Stand-in for the thin client's remote settings framework: per session, the settings manager (a disposable whose
// components a settings page may hand on directly), the page groups, and the wrapper that nests a local page.
package com.jetbrains.thinclient.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.project.Project
import java.util.WeakHashMap
import javax.swing.JComponent

/** Marks a settings page that the host shows. */
interface RemoteConfigurableMarker

/** Components handed on directly to the settings dialog, newest first, each with what to do once it is let go. */
class DirectTransferComponentsCache {
  private val entries = LinkedHashMap<JComponent, () -> Unit>()

  @Synchronized
  fun putAsFirst(component: JComponent, onRelease: () -> Unit) {
    val rest = entries.toList()
    entries.clear()
    entries[component] = onRelease
    rest.forEach { (c, r) -> if (c !== component) entries[c] = r }
  }

  @Synchronized
  fun contains(component: JComponent): Boolean = component in entries

  /** Lets the component go and runs its release action. */
  fun remove(component: JComponent) {
    val release = synchronized(this) { entries.remove(component) }
    release?.invoke()
  }
}

class ThinClientRemoteSettingsManager : Disposable {
  private val caches = HashMap<Project?, DirectTransferComponentsCache>()

  @Synchronized
  fun getDirectTransferComponentsCache(project: Project?): DirectTransferComponentsCache = caches.getOrPut(project) { DirectTransferComponentsCache() }

  override fun dispose() {}

  companion object {
    private val managers = WeakHashMap<ClientAppSession, ThinClientRemoteSettingsManager>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsManager =
      synchronized(managers) { managers.getOrPut(session) { ThinClientRemoteSettingsManager() } }
  }
}

/** The remote pages of a session by id. */
class ThinClientRemoteSettingsConfigurationGroupsHelper {
  private val pages = HashMap<String, Configurable>()

  @Synchronized
  fun register(id: String, configurable: Configurable) {
    pages[id] = configurable
  }

  @Synchronized
  fun getConfigurableFromId(project: Project?, id: String): Configurable? = pages[id]

  companion object {
    private val helpers = WeakHashMap<ClientAppSession, ThinClientRemoteSettingsConfigurationGroupsHelper>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsConfigurationGroupsHelper =
      synchronized(helpers) { helpers.getOrPut(session) { ThinClientRemoteSettingsConfigurationGroupsHelper() } }
  }
}

/** A remote page with a local page nested under it: the remote page's id and place, both pages' settings. */
class ThinClientCompositeConfigurableWrapper(private val remote: HierarchicalConfigurable, private val local: Configurable) :
  HierarchicalConfigurable by remote {
  val children: List<Configurable> get() = listOf(local)

  override fun isModified(): Boolean = remote.isModified() || local.isModified()

  override fun apply() {
    remote.apply()
    local.apply()
  }

  override fun reset() {
    remote.reset()
    local.reset()
  }
}
