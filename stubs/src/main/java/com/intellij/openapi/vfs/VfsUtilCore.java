// Stand-in for the host's virtual file helpers: relative paths between files.
package com.intellij.openapi.vfs;

public final class VfsUtilCore {
  private VfsUtilCore() {
  }

  /** The path of [file] below [ancestor] with the separator ("" when they are the same), or null when not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    java.nio.file.Path base = ancestor.toNioPath();
    java.nio.file.Path target = file.toNioPath();
    if (!target.startsWith(base)) return null;
    return base.relativize(target).toString().replace(java.io.File.separatorChar, separator);
  }
}
