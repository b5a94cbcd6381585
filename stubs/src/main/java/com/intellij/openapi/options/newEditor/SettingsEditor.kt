// Stand-in for the host's settings editor: the selected page, page markers and projects, and update requests.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import javax.swing.JPanel

interface ConfigurableMarkerProvider {
  fun getMarkerText(): String?
  fun setMarkerText(text: String?)
}

fun interface ExternalUpdateRequest {
  fun requestUpdate(configurable: Configurable)

  companion object {
    @JvmField
    val TOPIC: Topic<ExternalUpdateRequest> = Topic("ExternalUpdateRequest", ExternalUpdateRequest::class.java)
  }
}

/** The settings dialog's editor: shows the selected page. */
open class SettingsEditor : JPanel() {
  var selected: Configurable? = null
    private set

  open fun select(configurable: Configurable?) {
    selected = configurable
  }
}
