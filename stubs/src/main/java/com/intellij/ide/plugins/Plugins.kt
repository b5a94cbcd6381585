// Stand-in for the host's plug-in manager: the loaded plug-ins are the parts whose descriptors were loaded; enabling
// and disabling record the ids (they take effect at the next start).
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.stream.Stream

class IdeaPluginDescriptor(val pluginId: PluginId, val isBundled: Boolean = false) {
  /** The product code of a paid plug-in; the parts here are not paid plug-ins. */
  val productCode: String? get() = null
}

object PluginManagerCore {
  /** The descriptors are read when the start loads them. */
  @JvmStatic
  fun arePluginsInitialized(): Boolean = true

  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> = host.Descriptors.parts.map { IdeaPluginDescriptor(PluginId.getId(it.id)) }.toTypedArray()

  fun getEnabledPluginRawList(): java.util.concurrent.CompletableFuture<List<IdeaPluginDescriptor>> =
    java.util.concurrent.CompletableFuture.completedFuture(getLoadedPlugins())

  @JvmStatic
  fun getLoadedPlugins(): List<IdeaPluginDescriptor> =
    host.Descriptors.parts.map { IdeaPluginDescriptor(PluginId.getId(it.id)) }.filterNot { PluginEnabler.getInstance().isDisabled(it.pluginId) }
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
