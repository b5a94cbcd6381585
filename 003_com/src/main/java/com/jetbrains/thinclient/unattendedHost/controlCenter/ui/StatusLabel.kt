package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.ui.components.JBLabel
import java.awt.Color

/** A label that shows a status in its color. */
open class StatusLabel : JBLabel() {
  fun updateStatus(status: String, color: Color) {
    text = status
    foreground = color
  }
}
