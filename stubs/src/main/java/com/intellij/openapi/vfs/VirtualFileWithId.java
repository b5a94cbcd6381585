// Stand-in for the host's files known to the persistent file system by an id.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
