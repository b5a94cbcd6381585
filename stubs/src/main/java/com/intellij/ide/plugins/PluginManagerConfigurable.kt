// Stand-in for the host's plug-ins settings page: lists the loaded parts (no marketplace).
package com.intellij.ide.plugins

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JList

class PluginManagerConfigurable : Configurable {
  override fun getDisplayName(): String = "Plugins"

  override fun createComponent(): JComponent = JList(host.Descriptors.parts.map { it.id }.toTypedArray())

  override fun isModified(): Boolean = false

  override fun apply() {}
}
