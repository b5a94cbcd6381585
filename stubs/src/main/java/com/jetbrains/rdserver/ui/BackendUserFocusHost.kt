// Stand-in for the split backend's record of where a client's focus is (set from the client's model).
package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.RdFocusLocation

class BackendUserFocusHost(private val session: ClientProjectSession) {
  @Volatile
  var currentFocus: RdFocusLocation? = null

  companion object {
    @JvmStatic
    fun getInstance(session: ClientProjectSession): BackendUserFocusHost = session.getService(BackendUserFocusHost::class.java)
  }
}
