// Stand-in for the host's persistent file system: record ids for roots and folders, kept in memory per storage folder
// (opened by connect()), the registered connection listeners and the root data loader (the application service
// FsRootDataLoader, file "<storage>/roots.<name>") told of every record made, deleted or moved.
package com.intellij.openapi.vfs.newvfs.persistent

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import java.nio.file.Files
import java.nio.file.Path

object PersistentFSImpl {
  private val CONNECTION_LISTENER_EP = ExtensionPointName<PersistentFsConnectionListener>("com.intellij.persistentFsConnectionListener")

  private class Records {
    var nextId = 1
    val roots = HashMap<String, Int>()
    val children = HashMap<Int, MutableMap<String, Int>>()
  }

  private var storageDir: Path? = null
  private val recordsByStorage = HashMap<Path, Records>()
  private val records: Records get() = recordsByStorage.getOrPut(storageDir ?: error("The persistent file system is not connected")) { Records() }
  private val roots get() = records.roots
  private val children get() = records.children

  private val loader: FsRootDataLoader? get() = ApplicationManager.getApplication().getService(FsRootDataLoader::class.java)

  private fun loaderStorage(loader: FsRootDataLoader): Path = storageDir!!.resolve("roots.${loader.name}")

  @Synchronized
  fun connect(storage: Path) {
    Files.createDirectories(storage)
    storageDir = storage
    CONNECTION_LISTENER_EP.extensionList.forEach { it.connectionOpen() }
    loader?.let { it.ensureLoaded(loaderStorage(it)) }
  }

  @Synchronized
  fun disconnect() {
    CONNECTION_LISTENER_EP.extensionList.forEach { it.beforeConnectionClosed() }
    storageDir = null
  }

  /** The record id of the root at the path, made (and told to the loader) on first call. */
  @Synchronized
  fun findRoot(path: String, fs: NewVirtualFileSystem): Int = roots.getOrPut("${fs.protocol}://$path") {
    (records.nextId++).also { id -> loader?.let { it.loadRootData(loaderStorage(it), id, path, fs) } }
  }

  /** The record id of a child folder, made (and told to the loader) on first call. */
  @Synchronized
  fun findChildDirectory(parentId: Int, parent: VirtualFile, childName: String, fs: NewVirtualFileSystem): Int =
    children.getOrPut(parentId) { LinkedHashMap() }.getOrPut(childName) {
      (records.nextId++).also { id -> loader?.let { it.loadDirectoryData(loaderStorage(it), id, parent, childName, fs) } }
    }

  @Synchronized
  fun childNames(id: Int): Set<String> = children[id]?.keys?.toSet() ?: emptySet()

  @Synchronized
  fun deleteRoot(id: Int) {
    roots.values.remove(id)
    children.remove(id)
    loader?.let { it.deleteRootRecord(loaderStorage(it), id) }
  }

  /** Gives the children of one record to another (a root found again under a new id keeps its folders). */
  @JvmStatic
  @Synchronized
  fun moveChildrenRecords(fromId: Int, toId: Int) {
    val moved = children.remove(fromId) ?: return
    children.getOrPut(toId) { LinkedHashMap() }.putAll(moved)
  }
}
