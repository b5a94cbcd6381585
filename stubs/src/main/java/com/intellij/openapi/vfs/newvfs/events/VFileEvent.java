// Stand-in for the host's file system events: the file the change is about.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
  private final VirtualFile file;

  protected VFileEvent(VirtualFile file) {
    this.file = file;
  }

  public VirtualFile getFile() {
    return file;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + file + ")";
  }
}
