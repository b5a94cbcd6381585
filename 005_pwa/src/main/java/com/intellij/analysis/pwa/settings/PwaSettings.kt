/*
 * Keeps the project's persisted PWA on/off flag and switches the analysis on or off when that flag
 * changes. Reads and writes of the flag go through one lock. setEnabled acts only on a real
 * change: it switches the error storage and the service together, then notifies subscribers of the
 * project-level topic.
 */
package com.intellij.analysis.pwa.settings

import com.intellij.analysis.pwa.analyser.PwaErrorStorage
import com.intellij.analysis.pwa.analyser.PwaService
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

@Service(Service.Level.PROJECT)
@com.intellij.openapi.components.State(name = "PWA")
class PwaSettings : SimplePersistentStateComponent<PwaSettings.State>(State()) {
  class State : BaseState() {
    // whether enabled or disabled by the user in UI
    var isEnabled: Boolean by property(false)
    // whether PWA has ever been enabled in this project
    var wasEnabledAtLeastOnce: Boolean by property(false)
  }

  private val lock = Any()

  val isEnabled: Boolean
    get() = synchronized(lock) { state.isEnabled }

  fun setEnabled(project: Project, enabled: Boolean) {
    synchronized(lock) {
      // Setting the current value again does nothing, so start, stop and the notification are
      // never repeated.
      if (state.isEnabled != enabled) {
        state.isEnabled = enabled
        val service = PwaService.getInstance(project)
        val storage = PwaErrorStorage.getInstance(project)
        if (enabled) {
          // Stays true after a later disable, because no code here ever clears it.
          state.wasEnabledAtLeastOnce = true
          storage.enable()
          service.start(false)
        } else {
          storage.disable()
          service.stop()
        }
        // Listeners are notified while the lock is still held and after the storage and service
        // have been switched.
        project.messageBus.syncPublisher(SETTINGS_CHANGED_TOPIC).settingsChanged()
      }
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaSettings = project.service()

    @Topic.ProjectLevel
    val SETTINGS_CHANGED_TOPIC: Topic<PwaSettingsChangeListener> =
        Topic.create("PWA settings changed", PwaSettingsChangeListener::class.java)
  }

  fun interface PwaSettingsChangeListener {
    fun settingsChanged()
  }
}
