// Stand-in for the host's file type table: the types the loaded descriptors register under com.intellij.fileType
// (implementationClass, fieldName, extensions="a;b"), looked up by the extension of a file name.
package com.intellij.openapi.fileTypes;

import host.Descriptors;
import host.ExtensionEntry;
import host.Host;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeManager extends FileTypeRegistry {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private Map<String, FileType> byExtension;

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  private synchronized Map<String, FileType> table() {
    if (byExtension == null) {
      byExtension = new HashMap<>();
      for (ExtensionEntry entry : Descriptors.INSTANCE.extensions("com.intellij.fileType")) {
        String extensions = entry.getAttributes().get("extensions");
        if (extensions == null || entry.getImplementationClass() == null) continue;
        FileType type = load(entry);
        for (String ext : extensions.split(";")) byExtension.put(ext.trim().toLowerCase(Locale.ROOT), type);
      }
    }
    return byExtension;
  }

  private static FileType load(ExtensionEntry entry) {
    try {
      Class<?> cls = Class.forName(entry.getImplementationClass(), true, Host.INSTANCE.getLoader());
      String field = entry.getAttributes().get("fieldName");
      return (FileType)(field != null ? cls.getField(field).get(null) : Host.INSTANCE.extensionInstance(entry));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot load file type " + entry.getImplementationClass(), e);
    }
  }

  /** The type registered for the name's extension (after the last dot), or UnknownFileType. */
  public FileType getFileTypeByFileName(CharSequence fileName) {
    String name = fileName.toString();
    int dot = name.lastIndexOf('.');
    FileType type = dot < 0 ? null : table().get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    return type != null ? type : UnknownFileType.INSTANCE;
  }

  /** The type registered for the extension, or UnknownFileType. */
  public FileType getFileTypeByExtension(String extension) {
    FileType type = table().get(extension.toLowerCase(Locale.ROOT));
    return type != null ? type : UnknownFileType.INSTANCE;
  }

  /** The registered type with the name, or null. */
  @Override
  public FileType findFileTypeByName(String fileTypeName) {
    for (FileType type : table().values()) if (type.getName().equals(fileTypeName)) return type;
    return null;
  }
}
