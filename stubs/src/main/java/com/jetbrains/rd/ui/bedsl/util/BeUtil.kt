// Stand-in for the remote-UI helpers: sizes back from the host's UI scale (1 here, see JBUI.scale).
package com.jetbrains.rd.ui.bedsl.util

import com.intellij.util.ui.JBUI

object BeUtil {
  @JvmStatic
  fun descale(size: Int): Int = size / JBUI.scale(1)
}
