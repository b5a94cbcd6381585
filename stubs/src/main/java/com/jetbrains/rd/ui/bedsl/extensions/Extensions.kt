// Stand-in for the remote-UI DSL's panel and visibility helpers.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility

fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel = BeCollapsiblePanel(title, this, expanded)

fun BeControl.setVisibility(visible: Boolean) {
  this.visible.set(if (visible) ControlVisibility.Visible else ControlVisibility.Hidden)
}

/** The control and every control below it, depth first (a tree grid's lines are below it, not its invisible root). */
fun BeControl.descendants(): Sequence<BeControl> = sequence {
  yield(this@descendants)
  val below = if (this@descendants is com.jetbrains.ide.model.uiautomation.BeTreeGrid) fakeRoot.children else children
  for (child in below.toList()) yieldAll(child.descendants())
}

inline fun <reified T : BeControl> BeControl.descendantsOfType(): Sequence<T> = descendants().filterIsInstance<T>()
