/*
 * Makes the set of enabled plugins match the shared cache metadata. Visible loaded plugins are
 * compared with the metadata's loaded set, and the result is applied on the EDT.
 */
package com.intellij.indexing.shared.turbocharger.starter

import com.intellij.ide.plugins.PluginEnabler
import com.intellij.ide.plugins.PluginManager
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.openapi.application.EDT
import com.intellij.openapi.extensions.PluginId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.streams.asSequence

internal suspend fun applyPluginsMetadata(metadata: SharedIndexMetadata?) {
  // Null metadata, or metadata without an intellij section, leaves plugins untouched.
  val intellijMetadata = metadata?.intellij ?: return
  val pluginsToDisable: MutableSet<String> = mutableSetOf()
  val pluginsToEnable: MutableSet<String> = mutableSetOf()
  pluginsToDisable.addAll(intellijMetadata.disabledPlugins.keys)
  val expectedLoadedPlugins = intellijMetadata.loadedPlugins.keys
  val actualLoadedVisiblePlugins = PluginManager.filterVisiblePlugins(PluginManagerCore.getLoadedPlugins(), false).asSequence().mapTo(mutableSetOf()) { it.pluginId.idString }
  // Example: expected {a, b} and loaded {b, c} give enable {a} and disable {c}, on top of the
  // metadata's disabled plugins.
  pluginsToEnable.addAll(expectedLoadedPlugins subtract actualLoadedVisiblePlugins)
  pluginsToDisable.addAll(actualLoadedVisiblePlugins subtract expectedLoadedPlugins)

  TurbochargedSharedIndexes.LOG.info("Applying plugin configuration from shared caches metadata")

  // The plugin id named here always ends up enabled, whatever the metadata says.
  pluginsToDisable.remove("jetbrains.team.auth")
  pluginsToEnable.add("jetbrains.team.auth")

  withContext(Dispatchers.EDT) {
    PluginEnabler.getInstance().disableById(pluginsToDisable.map(PluginId::getId).toSet())
    // Enabling runs after disabling. So a plugin placed in both sets, such as one the metadata
    // lists as disabled but also expects loaded, ends up enabled.
    PluginEnabler.getInstance().enableById(pluginsToEnable.map(PluginId::getId).toSet())
  }
}
