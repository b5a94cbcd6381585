// Stand-in for the host's file type: a name and a default extension.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  String getDefaultExtension();
}
