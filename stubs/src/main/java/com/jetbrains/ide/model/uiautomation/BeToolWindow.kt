// Stand-in for the protocol's tool-window model a client shows: title, side, state and content flags.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty

enum class BeToolWindowState { Hidden, Shown, Active }

enum class BeToolWindowPosition { Left, Right, Bottom, Top }

class BeToolWindow(
  val title: BeLabel,
  val position: BeToolWindowPosition,
  val canCloseContents: Boolean = false,
  val sideTool: Boolean = false,
) {
  val state: OptProperty<BeToolWindowState> = OptProperty()
}
