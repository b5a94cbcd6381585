// Stand-in for the split backend's remote settings plumbing: the settings pages a client may open (those registered as
// application or project configurables), their group, the settings of a client's dialog, the top-component controller
// bound to its model, the spotlight painter (search highlights: none here) and the plug-in listener that refreshes them.
package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import host.Host
import kotlinx.coroutines.CoroutineScope
import javax.swing.JComponent

class BackendConfigurablesStorage(private val project: Project?) {
  private val configurables: Map<String, Configurable> = buildMap {
    val points = listOf("com.intellij.applicationConfigurable") + if (project != null) listOf("com.intellij.projectConfigurable") else emptyList()
    for (point in points) {
      for (configurable in Host.extensions<Any>(point).filterIsInstance<Configurable>()) put(configurable.displayName, configurable)
    }
  }

  val configurablesInfos: List<ConfigurableInfo?> = configurables.map { (id, c) ->
    ConfigurableInfo(id, c.displayName, isTopComponentProvider = c is Configurable.TopComponentProvider)
  }

  fun getConfigurable(id: String): Configurable? = configurables[id]

  val all: List<Configurable> get() = configurables.values.toList()
}

class BackendRemoteSettingsGroup(val storage: BackendConfigurablesStorage) : ConfigurableGroup(storage.all)

class BackendMySettings(
  val remoteSession: RemoteSettingsSession,
  val host: BackendRemoteSettingsHost,
  val probablyChangedConfigurables: MutableSet<UnnamedConfigurable>,
  groups: List<ConfigurableGroup>,
) : Settings(groups)

class BackendComponentController(
  private val model: TopComponentControllerModel,
  private val lifetime: Lifetime,
  private val host: BackendRemoteSettingsHost,
) : Configurable.TopComponentController {
  override fun setLeftComponent(component: JComponent?) {
    model.topLeftComponent.value = component?.let { com.jetbrains.rdserver.lux.util.createDirectTransferComponent(lifetime, host.session, it) }
  }

  override fun showProgress(start: Boolean) {
    model.showProgress.value = start
  }

  override fun showProject(hasProject: Boolean) {
    model.showProject.value = hasProject
  }
}

class BackendSpotlightsManager(
  val project: Project?,
  val groups: List<ConfigurableGroup>,
  val remoteSession: RemoteSettingsSession,
  val lifetime: Lifetime,
  val scope: CoroutineScope,
) {
  /** Components whose search highlights would be painted (no search runs here). */
  val painted: MutableSet<JComponent> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())

  fun installSpotlightPainter(component: JComponent, configurable: Configurable, lifetime: Lifetime) {
    painted += component
    lifetime.onTermination { painted -= component }
  }
}

class DynamicPluginListenerImpl(private val host: BackendRemoteSettingsHost) : DynamicPluginListener {
  override fun pluginLoaded(descriptor: IdeaPluginDescriptor) = host.requestRefresh()

  override fun pluginUnloaded(descriptor: IdeaPluginDescriptor, isUpdate: Boolean) = host.requestRefresh()
}

/** The page as a top-component provider, if it is one. */
fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider
