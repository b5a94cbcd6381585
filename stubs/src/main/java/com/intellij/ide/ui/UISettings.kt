// Stand-in for the host's UI settings: text antialiasing for custom painting.
package com.intellij.ide.ui

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints

/** Told when the UI settings change. */
fun interface UISettingsListener {
  fun uiSettingsChanged(uiSettings: UISettings)

  companion object {
    @JvmField val TOPIC: com.intellij.util.messages.Topic<UISettingsListener> = com.intellij.util.messages.Topic("UISettingsListener", UISettingsListener::class.java)
  }
}

class UISettings {
  companion object {
    /** Whether help tooltips are shown (the system property ide.helptooltip.enabled, on by default). */
    @JvmStatic
    fun isIdeHelpTooltipEnabled(): Boolean = System.getProperty("ide.helptooltip.enabled", "true").toBoolean()

    /** The fractional-metrics hint of editor text. */
    @JvmStatic
    val editorFractionalMetricsHint: Any get() = java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF

    /** Turns on text antialiasing for the graphics. */
    @JvmStatic
    fun setupAntialiasing(g: Graphics) {
      (g as? Graphics2D)?.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    }
  }
}
