/*
 * Keeps a process-wide on/off flag in the companion object and flips it from an IDE action. The
 * flag becomes true when the class loads. update() shows the action only when
 * CodeWithMeAvailabilityService allows it, and bumps UsageCounter while the flag is false;
 * actionPerformed() flips the flag only when that counter is nonzero.
 */
package com.intellij.cwm.plugin.u

import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.common.actions.CWMBaseAction
import com.intellij.cwm.plugin.q.ActionTracker
import com.intellij.cwm.plugin.q.UsageCounter
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware

class ToggleCwmAction : AnAction(), CWMBaseAction, DumbAware {
  
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    val hasSession = getToggleState()
    e.presentation.isEnabledAndVisible = CodeWithMeAvailabilityService.isAvailable()
    if(!hasSession) {
      UsageCounter.setCount(UsageCounter.getCount() +1)
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Holds the flag's opposite, so the call below flips it: true becomes false.
    val isDisabled = isDisabled()
    ActionTracker.instance.trackAction(null)
    // A zero count leaves the flag unchanged, but tracking above has already run.
    if (UsageCounter.getCount() == 0) {
      return
    }
    setToggleState(isDisabled)
  }
  
  companion object {
    private var toggleState: Boolean = false

    // Runs once when the class is loaded
    init {
      // toggleState starts false, so this always sets it to true at load.
      if (!getToggleState())
        setToggleState(!getToggleState())
    }

    @JvmStatic
    fun setToggleState(value: Boolean) {
      toggleState = value
    }

    @JvmStatic
    fun getToggleState(): Boolean {
      return toggleState
    }

    @JvmStatic
    fun isDisabled(): Boolean {
      return !getToggleState()
    }
  }

}
