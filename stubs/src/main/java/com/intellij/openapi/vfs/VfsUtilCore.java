// Stand-in for the host's virtual file helpers: relative paths between files, walks over folders, sets of files.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  protected VfsUtilCore() {
  }

  /** The path of [file] below [ancestor] with the separator ("" when they are the same), or null when not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    java.nio.file.Path base = ancestor.toNioPath();
    java.nio.file.Path target = file.toNioPath();
    if (!target.startsWith(base)) return null;
    return base.relativize(target).toString().replace(java.io.File.separatorChar, separator);
  }

  /**
   * Visits the file and, for folders the filter lets in, everything below them (by name), until the iterator returns
   * false; whether the walk went to the end.
   */
  public static boolean iterateChildrenRecursively(VirtualFile root, VirtualFileFilter filter, com.intellij.openapi.roots.ContentIterator iterator) {
    if (!filter.accept(root)) return true;
    if (!iterator.processFile(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!iterateChildrenRecursively(child, filter, iterator)) return false;
      }
    }
    return true;
  }

  public static java.util.Set<VirtualFile> createCompactVirtualFileSet() {
    return new java.util.LinkedHashSet<>();
  }
}
