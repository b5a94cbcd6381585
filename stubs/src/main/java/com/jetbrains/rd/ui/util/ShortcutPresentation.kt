// Stand-in for the remote-UI helpers: the texts of a shortcut set's key strokes.
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.CustomShortcutSet
import java.awt.event.KeyEvent

fun CustomShortcutSet.getStringPresentation(): List<String> = keyStrokes.map { stroke ->
  listOfNotNull(KeyEvent.getModifiersExText(stroke.modifiers).takeIf { it.isNotEmpty() }, KeyEvent.getKeyText(stroke.keyCode)).joinToString("+")
}
