/*
 * Clears the partitioner's roots and label bindings both when the persistent VFS connection opens
 * and before it closes, but only if that service has already been created.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFsConnectionListener

private class LocalFileSystemRootPartitionerListener : PersistentFsConnectionListener {
    override fun beforeConnectionClosed() {
        reset()
    }

    override fun connectionOpen() {
        reset()
    }

    private fun reset() {
        ApplicationManager.getApplication()?.getServiceIfCreated(LocalFileSystemRootPartitioner::class.java)?.reset()
    }
}
