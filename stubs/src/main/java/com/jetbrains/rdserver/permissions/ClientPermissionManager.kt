// Stand-in for the split backend's client permissions: what the owner granted a client's session (nothing until granted).
package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientProjectSession
import java.util.Collections
import java.util.WeakHashMap

class ClientPermissionManager private constructor() {
  @Volatile
  var fileWriteAccess: Boolean = false

  fun hasFileWriteAccess(): Boolean = fileWriteAccess

  /** Files hidden from the client (the owner's choice); every other file is visible. */
  val hiddenFiles: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

  fun isVisible(file: com.intellij.openapi.vfs.VirtualFile): Boolean = file.path !in hiddenFiles

  companion object {
    private val managers = Collections.synchronizedMap(WeakHashMap<ClientProjectSession, ClientPermissionManager>())

    @JvmStatic
    fun getInstance(session: ClientProjectSession): ClientPermissionManager = managers.getOrPut(session) { ClientPermissionManager() }
  }
}
