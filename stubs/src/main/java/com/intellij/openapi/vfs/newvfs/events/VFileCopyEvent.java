// Stand-in for the host's event of a file copied into a folder under a name.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile newParent;
  private final String newChildName;

  public VFileCopyEvent(VirtualFile file, VirtualFile newParent, String newChildName) {
    super(file);
    this.newParent = newParent;
    this.newChildName = newChildName;
  }

  /** The copy, once it exists. */
  public VirtualFile findCreatedFile() {
    return newParent.findFileByRelativePath(newChildName);
  }
}
