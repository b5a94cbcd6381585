// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.util;

public class SystemInfo {

  public static boolean isWindows;
  public static boolean isLinux = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).startsWith("linux");
}
