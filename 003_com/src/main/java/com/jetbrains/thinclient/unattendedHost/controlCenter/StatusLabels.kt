package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.util.Key
import java.awt.Color

/** A status to show in the host label, with its color. */
data class StatusLabelUpdate(val status: String, val color: Color)

/** The unattended host's label in the toolbar; its presentation carries the status under [STATUS_KEY]. */
abstract class UnattendedHostMenuLabelAction : AnAction() {
  companion object {
    @JvmField
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
