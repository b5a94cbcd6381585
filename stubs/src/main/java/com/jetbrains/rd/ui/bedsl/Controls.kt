// Stand-in for the remote-UI DSL's buttons and links, and the shortcut and double-click actions of a control.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

@Suppress("UNUSED_PARAMETER")
fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeButton = BeButton(text, action)

@Suppress("UNUSED_PARAMETER")
fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink = BeLink(text, action)

/** Runs [action] when the control has the focus and [shortcut] is pressed (kept on the control for the client). */
fun <T : BeControl> T.withCustomShortcut(lifetime: Lifetime, shortcut: Any, consume: Boolean, action: () -> Unit): T = apply {
  shortcutActions[shortcut] = action
  lifetime.onTermination { shortcutActions.remove(shortcut) }
}

/** Runs [action] when the control is double-clicked. */
fun <T : BeControl> T.withDoubleClick(lifetime: Lifetime, action: () -> Unit): T = apply {
  doubleClickAction = action
  lifetime.onTermination { doubleClickAction = null }
}
