// Stand-in for the host's file type of files no registered type claims.
package com.intellij.openapi.fileTypes;

public final class UnknownFileType implements FileType {
  public static final UnknownFileType INSTANCE = new UnknownFileType();

  private UnknownFileType() {
  }

  @Override
  public String getName() {
    return "UNKNOWN";
  }

  @Override
  public String getDefaultExtension() {
    return "";
  }
}
