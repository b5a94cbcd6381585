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
  /** A new empty file in the temporary folder. */
  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws java.io.IOException {
    File file = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  /** The name with every character a file system may refuse replaced by '_'. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\w.\\-]", "_");
  }

  public static boolean createDirectory(File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  /** Deletes the file or folder with all it holds; true when nothing is left. */
  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) for (File child : children) delete(child);
    return file.delete() || !file.exists();
  }

  /** Deletes the file or folder with everything in it; true when it is gone. */
  public static boolean delete(java.nio.file.Path path) {
    try {
      if (java.nio.file.Files.isDirectory(path)) {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(path)) {
          for (java.nio.file.Path file : files.sorted(java.util.Comparator.reverseOrder()).toList()) java.nio.file.Files.deleteIfExists(file);
        }
      }
      else {
        java.nio.file.Files.deleteIfExists(path);
      }
      return true;
    }
    catch (java.io.IOException e) {
      return false;
    }
  }
}
