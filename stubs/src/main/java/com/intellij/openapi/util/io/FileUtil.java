// Stand-in for the host's file helpers: '/'-separated path texts, folders.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil extends FileUtilRt {
  /** The path with '/' separators and no repeated or trailing separator (a lone "/" stays). */
  public static String normalize(String path) {
    String result = path.replace('\\', '/').replaceAll("/{2,}", "/");
    return result.length() > 1 && result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
  }

  /** Whether [ancestor] is [file] (unless strict) or one of its parent folders, comparing '/'-separated paths. */
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    String a = normalize(ancestor);
    String f = normalize(file);
    if (f.equals(a)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  /** Makes the folder and its parents; true when it exists afterwards. */
  public static boolean createDirectory(File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  /** Deletes the file or folder with all it holds; true when nothing is left. */
  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) for (File child : children) delete(child);
    return file.delete() || !file.exists();
  }
}
