// Stand-in for the host's virtual file helpers.
package com.intellij.openapi.vfs;

public final class VfsUtil extends VfsUtilCore {
  private VfsUtil() {
  }
}
