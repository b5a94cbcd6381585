// Stand-in for the host's toolbar parts: a button's pop state, the toolbar found above a component, and where an
// action runs.
package com.intellij.openapi.actionSystem

import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent

/** A toolbar: a component that updates its actions' presentations. */
interface ActionToolbar {
  val component: JComponent

  fun updateActionsImmediately()

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE: Dimension = Dimension(22, 22)

    /** The toolbar whose component holds [component], if any. */
    @JvmStatic
    fun findToolbarBy(component: Component?): ActionToolbar? =
      generateSequence(component) { it.parent }.filterIsInstance<JComponent>()
        .firstNotNullOfOrNull { it.getClientProperty(ActionToolbar::class.java) as? ActionToolbar }
  }
}
