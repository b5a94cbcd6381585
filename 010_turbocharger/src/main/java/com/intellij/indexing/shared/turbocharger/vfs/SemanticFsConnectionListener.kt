/*
 * Before the persistent VFS connection closes, flushes and drops the semantic loader's state. This
 * happens only while the application exists and is not disposed, and only if the FsRootDataLoader
 * service is already created and is this semantic implementation.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFsConnectionListener

private class SemanticFsConnectionListener : PersistentFsConnectionListener {
    override fun beforeConnectionClosed() {
        val app = ApplicationManager.getApplication()
        if (app != null && !app.isDisposed) {
            (ApplicationManager.getApplication()?.getServiceIfCreated(FsRootDataLoader::class.java) as? SemanticFsRootDataLoader)?.disconnect()
        }
    }
}
