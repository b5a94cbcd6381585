// Stand-in for the host's listener of the persistent file system's storage being opened and closed.
package com.intellij.openapi.vfs.newvfs.persistent

interface PersistentFsConnectionListener {
  fun connectionOpen() {}

  fun beforeConnectionClosed() {}
}
