// Stand-in for the host's settings dialog parts: the settings of an open dialog (its groups, found by data key), the card
// panel that makes a page's component, and the tree view's project of a page.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import javax.swing.JComponent

abstract class Settings(val groups: List<ConfigurableGroup>) {
  /** The page with this id (its display name here), if a group holds it. */
  open fun find(id: String): Configurable? = groups.flatMap { it.configurables }.firstOrNull { it.displayName == id }

  companion object {
    @JvmField val KEY: DataKey<Settings> = DataKey.create("settings.editor")
  }
}

object ConfigurableCardPanel {
  @JvmStatic
  fun createConfigurableComponent(configurable: Configurable): JComponent? = configurable.createComponent()
}
