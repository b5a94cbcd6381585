// Stand-in for the host's file size limits: files above the intellisense limit (in KB, system property
// idea.max.intellisense.filesize, 2500 by default) get no code insight.
package com.intellij.openapi.vfs.limits;

public final class FileSizeLimit {
  private FileSizeLimit() {
  }

  /** The limit in bytes for files with the extension (one limit for all here). */
  public static int getIntellisenseLimit(String extension) {
    return Integer.getInteger("idea.max.intellisense.filesize", 2500) * 1024;
  }
}
