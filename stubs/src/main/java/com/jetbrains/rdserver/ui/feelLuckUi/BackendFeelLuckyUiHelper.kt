// Stand-in for the split backend's "feel lucky" UI helper of a client session: runs an action while its marker is
// current (the markers in use are kept).
package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.CopyOnWriteArrayList

class BackendFeelLuckyUiHelper(private val session: ClientAppSession) {
  val activeMarkers: MutableList<Any> = CopyOnWriteArrayList()

  fun <T> executeWithUiInteractionMarker(marker: Any, action: () -> T): T {
    activeMarkers += marker
    try {
      return action()
    }
    finally {
      activeMarkers -= marker
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = session.getService(BackendFeelLuckyUiHelper::class.java)
  }
}
