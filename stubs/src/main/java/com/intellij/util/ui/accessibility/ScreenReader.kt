// Stand-in for the host's screen-reader flag (system property ide.screenReader).
package com.intellij.util.ui.accessibility

object ScreenReader {
  @JvmStatic
  fun isActive(): Boolean = java.lang.Boolean.getBoolean("ide.screenReader")
}
