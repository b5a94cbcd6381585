// Stand-in for the host's hook that keeps extra data beside the persistent file system's root and folder records.
package com.intellij.openapi.vfs.newvfs.persistent

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import java.nio.file.Path

interface FsRootDataLoader {
  val name: String

  fun ensureLoaded(storage: Path)

  fun deleteRootRecord(storage: Path, rootId: Int)

  fun deleteDirectoryRecord(storage: Path, id: Int)

  fun loadRootData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem)

  fun loadDirectoryData(storage: Path, id: Int, parent: VirtualFile, childName: CharSequence, fs: NewVirtualFileSystem)
}
