// Stand-in for the host's event of a file moved to another folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile oldParent;
  private final VirtualFile newParent;

  public VFileMoveEvent(VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(file);
    this.oldParent = oldParent;
    this.newParent = newParent;
  }

  public VirtualFile getOldParent() {
    return oldParent;
  }

  public VirtualFile getNewParent() {
    return newParent;
  }
}
