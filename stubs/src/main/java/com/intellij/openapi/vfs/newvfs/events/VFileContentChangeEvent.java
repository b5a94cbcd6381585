// Stand-in for the host's file system event of that name.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileContentChangeEvent extends VFileEvent {
  public VFileContentChangeEvent(VirtualFile file) {
    super(file);
  }
}
