// Stand-in for the host's extension that may give a local file's timestamp in place of its modification time.
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public interface LocalFileSystemTimestampEvaluator {
  /** The timestamp to use, or null to leave the file's own. */
  Long getTimestamp(VirtualFile file);

  Long getTimestamp(Path file);
}
