// Stand-in for the host's virtual file helpers: the virtual file of an existing file on disk.
package com.intellij.openapi.vfs;

import java.io.File;

public final class VfsUtil extends VfsUtilCore {
  private VfsUtil() {
  }

  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    return file.exists() ? new VirtualFile(file.toPath()) : null;
  }
}
