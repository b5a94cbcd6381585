// Stand-in for the host's remote-transfer marks: components (and editors) marked to be shown on a client as controls,
// or never so.
package com.intellij.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import javax.swing.JComponent

object RemoteTransferUIManager {
  private const val WELL_BE_CONTROLIZABLE = "RemoteTransferUIManager.wellBeControlizable"
  private const val FORBIDDEN = "RemoteTransferUIManager.forbidBeControlization"
  private val FORBIDDEN_EDITOR = Key.create<Boolean>(FORBIDDEN)

  @JvmStatic
  fun setWellBeControlizable(component: JComponent) = component.putClientProperty(WELL_BE_CONTROLIZABLE, true)

  @JvmStatic
  fun isWellBeControlizable(component: JComponent): Boolean = component.getClientProperty(WELL_BE_CONTROLIZABLE) == true

  @JvmStatic
  fun forbidBeControlizationInLux(component: JComponent) = component.putClientProperty(FORBIDDEN, true)

  @JvmStatic
  fun isBeControlizationForbiddenInLux(component: JComponent): Boolean = component.getClientProperty(FORBIDDEN) == true

  @JvmStatic
  fun forbidBeControlizationInLux(editor: Editor) = editor.putUserData(FORBIDDEN_EDITOR, true)

  @JvmStatic
  fun isBeControlizationForbiddenInLux(editor: Editor): Boolean = editor.getUserData(FORBIDDEN_EDITOR) == true
}
