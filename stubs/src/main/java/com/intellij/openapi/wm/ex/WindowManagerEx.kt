// Stand-in for the host's window manager: the frame that is showing (or a new hidden one when none is).
package com.intellij.openapi.wm.ex

import java.awt.Frame
import javax.swing.JFrame

open class WindowManagerEx {
  open fun findVisibleFrame(): JFrame = Frame.getFrames().filterIsInstance<JFrame>().firstOrNull { it.isShowing } ?: JFrame()

  companion object {
    private val instance = WindowManagerEx()

    @JvmStatic
    fun getInstanceEx(): WindowManagerEx = instance
  }
}
