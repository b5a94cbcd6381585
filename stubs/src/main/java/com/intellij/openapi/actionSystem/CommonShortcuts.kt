// Stand-in for the host's common shortcuts: key strokes as shortcut sets.
package com.intellij.openapi.actionSystem

import java.awt.event.KeyEvent
import javax.swing.KeyStroke

data class CustomShortcutSet(val keyStrokes: List<KeyStroke>) {
  constructor(keyStroke: KeyStroke) : this(listOf(keyStroke))
}

object CommonShortcuts {
  @JvmField val ENTER = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
  @JvmField val ESCAPE = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
  @JvmField val moveUp = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0))
  @JvmField val moveDown = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0))
}
