// Stand-in for the host's virtual file systems: a file system is known by its URL protocol.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public abstract String getProtocol();

  /** The file at the path (in this file system's form), or null when there is none. */
  public abstract VirtualFile findFileByPath(String path);

  /** Reads the file's state from disk again; files are paths here, so this finds the file. */
  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
