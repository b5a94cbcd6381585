// Stand-in for the host's operating-system flags.
package com.intellij.openapi.util;

public final class SystemInfoRt {
  private static final String OS = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
  public static final boolean isMac = OS.startsWith("mac");

  private SystemInfoRt() {
  }
}
