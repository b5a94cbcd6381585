// Stand-in for the host's file system event of that name.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  public VFileCreateEvent(VirtualFile file) {
    super(file);
  }
}
