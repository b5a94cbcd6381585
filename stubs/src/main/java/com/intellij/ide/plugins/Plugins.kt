// Stand-in for the host's plug-in manager: the loaded plug-ins are the parts whose descriptors were loaded; enabling
// and disabling record the ids (they take effect at the next start).
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.stream.Stream

/** A plug-in: its id; none of the parts is a paid plug-in, so none has a product code. */
class IdeaPluginDescriptor(val pluginId: PluginId, val isBundled: Boolean = false) {
  val productCode: String? get() = null
}

object PluginManagerCore {
  @JvmStatic
  fun arePluginsInitialized(): Boolean = true

  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> = host.Descriptors.parts.map { IdeaPluginDescriptor(PluginId.getId(it.id)) }.toTypedArray()

  @JvmStatic
  fun getLoadedPlugins(): List<IdeaPluginDescriptor> = getPlugins().filterNot { PluginEnabler.getInstance().isDisabled(it.pluginId) }

  fun getEnabledPluginRawList(): java.util.concurrent.CompletableFuture<List<IdeaPluginDescriptor>> =
    java.util.concurrent.CompletableFuture.completedFuture(getLoadedPlugins())
}

object PluginManager {
  /** The plug-ins a user sees (here: all). */
  @JvmStatic
  fun filterVisiblePlugins(plugins: List<IdeaPluginDescriptor>, showImplementationDetails: Boolean): Stream<IdeaPluginDescriptor> = plugins.stream()
}

class PluginEnabler private constructor() {
  private val disabled = java.util.concurrent.ConcurrentHashMap.newKeySet<PluginId>()

  fun isDisabled(id: PluginId): Boolean = id in disabled

  fun disableById(ids: Set<PluginId>): Boolean = disabled.addAll(ids)

  fun enableById(ids: Set<PluginId>): Boolean = disabled.removeAll(ids)

  val disabledIds: Set<PluginId> get() = disabled.toSet()

  companion object {
    private val INSTANCE = PluginEnabler()

    @JvmStatic
    fun getInstance(): PluginEnabler = INSTANCE
  }
}
