// Stand-in for the host's event of a file property (name, writability, ...) changed.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFilePropertyChangeEvent extends VFileEvent {
  private final String propertyName;

  public VFilePropertyChangeEvent(VirtualFile file, String propertyName) {
    super(file);
    this.propertyName = propertyName;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
