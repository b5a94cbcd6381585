// Stand-in for the host's new-UI switch: a stored choice, which a remote session may override once.
package com.intellij.ui

object ExperimentalUI {
  @Volatile
  private var stored: Boolean = System.getProperty("ide.experimental.ui", "true").toBoolean()

  @JvmStatic
  fun isNewUI(): Boolean = NewUiValue.sessionOverride ?: stored

  @JvmStatic
  fun setNewUI(value: Boolean) {
    stored = value
  }
}

object NewUiValue {
  @Volatile
  internal var sessionOverride: Boolean? = null

  /** The value [ExperimentalUI.isNewUI] gives for this run, whatever is stored. */
  @JvmStatic
  fun overrideNewUiForOneRemDevSession(value: Boolean) {
    sessionOverride = value
  }
}
