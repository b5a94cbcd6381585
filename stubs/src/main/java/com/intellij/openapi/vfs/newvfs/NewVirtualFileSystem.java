// Stand-in for the host's file systems backed by the persistent file system.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFileSystem;

public abstract class NewVirtualFileSystem extends VirtualFileSystem {
}
