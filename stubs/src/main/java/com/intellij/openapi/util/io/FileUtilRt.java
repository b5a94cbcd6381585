// Stand-in for the host's file helpers without dependencies.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  /** The text after the last dot of the name, or "" when there is none. */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? "" : fileName.substring(dot + 1);
  }

  /** The name before its last dot, or the whole name when there is none (or nothing is before it). */
  public static String getNameWithoutExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? name : name.substring(0, dot);
  }
}
