// Stand-in for the host's file type: a name, a default extension and an icon (a blank placeholder unless given).
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  String getDefaultExtension();

  default javax.swing.Icon getIcon() {
    return com.intellij.icons.AllIcons.placeholder("FileTypes." + getName());
  }
}
