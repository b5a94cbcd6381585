// Stand-in for the host's settings dialog (the pages are UnnamedConfigurable.java and Configurable.java).
package com.intellij.openapi.options

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.JOptionPane

/** Opens a settings page in a dialog and applies it on OK; with no screen, the page is applied as it was opened. */
open class ShowSettingsUtil {
  open fun editConfigurable(parent: Component?, configurable: Configurable): Boolean {
    configurable.reset()
    val ok = GraphicsEnvironment.isHeadless() ||
             JOptionPane.showConfirmDialog(parent, configurable.createComponent(), configurable.getDisplayName(),
                                           JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
    if (ok && configurable.isModified()) configurable.apply()
    configurable.disposeUIResources()
    return ok
  }

  open fun editConfigurable(project: Project?, configurable: Configurable): Boolean = editConfigurable(null as Component?, configurable)

  /** Opens the pages of the groups one after another. */
  open fun showSettingsDialog(project: Project?, vararg groups: ConfigurableGroup) {
    for (page in groups.flatMap { it.configurables }) editConfigurable(project, page)
  }

  companion object {
    @JvmStatic
    fun getInstance(): ShowSettingsUtil = ApplicationManager.getApplication().getService(ShowSettingsUtil::class.java)
  }
}
