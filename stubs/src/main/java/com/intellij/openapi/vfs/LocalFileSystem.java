// Stand-in for the host's local file system: files on disk, their timestamps from the registered evaluators or the disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemTimestampEvaluator;
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem extends NewVirtualFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private static final ExtensionPointName<LocalFileSystemTimestampEvaluator> TIMESTAMP_EVALUATOR_EP =
    new ExtensionPointName<>("com.intellij.localFileSystemTimestampEvaluator");

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return PROTOCOL;
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    Path file = Path.of(path);
    return Files.exists(file) ? new VirtualFile(file) : null;
  }

  /** The first value a registered evaluator gives, else the file's modification time. */
  public long getTimeStamp(VirtualFile file) {
    for (LocalFileSystemTimestampEvaluator evaluator : TIMESTAMP_EVALUATOR_EP.getExtensionList()) {
      Long value = evaluator.getTimestamp(file);
      if (value != null) return value;
    }
    try {
      return Files.getLastModifiedTime(file.toNioPath()).toMillis();
    }
    catch (IOException e) {
      return 0;
    }
  }
}
