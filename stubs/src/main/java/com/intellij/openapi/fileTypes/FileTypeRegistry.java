// Stand-in for the host's file type registry: the file type manager.
package com.intellij.openapi.fileTypes;

public abstract class FileTypeRegistry {
  public static FileTypeRegistry getInstance() {
    return FileTypeManager.getInstance();
  }

  public abstract FileType findFileTypeByName(String fileTypeName);
}
