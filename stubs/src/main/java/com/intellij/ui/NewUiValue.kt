// Stand-in for the host's new-UI value of one run: a remote session may override the stored choice (ExperimentalUI).
package com.intellij.ui

object NewUiValue {
  @Volatile
  internal var sessionOverride: Boolean? = null

  /** The value [ExperimentalUI.isNewUI] gives for this run, whatever is stored. */
  @JvmStatic
  fun overrideNewUiForOneRemDevSession(value: Boolean) {
    sessionOverride = value
  }
}
