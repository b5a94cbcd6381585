// Stand-in for the split backend's client permissions: what the owner granted a client's session (nothing until granted).
package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientProjectSession
import java.util.Collections
import java.util.WeakHashMap

class ClientPermissionManager private constructor() {
  @Volatile
  var fileWriteAccess: Boolean = false

  fun hasFileWriteAccess(): Boolean = fileWriteAccess

  companion object {
    private val managers = Collections.synchronizedMap(WeakHashMap<ClientProjectSession, ClientPermissionManager>())

    @JvmStatic
    fun getInstance(session: ClientProjectSession): ClientPermissionManager = managers.getOrPut(session) { ClientPermissionManager() }
  }
}
