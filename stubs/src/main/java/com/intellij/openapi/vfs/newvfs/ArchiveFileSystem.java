// Stand-in for the host's archive file systems: an entry path is "<archive path>!/<path in archive>".
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

public class ArchiveFileSystem extends NewVirtualFileSystem {
  public static final String SEPARATOR = "!/";
  /** The jar file system. */
  public static final ArchiveFileSystem JAR = new com.intellij.openapi.vfs.JarFileSystem();

  private final String protocol;

  protected ArchiveFileSystem(String protocol) {
    this.protocol = protocol;
  }

  @Override
  public String getProtocol() {
    return protocol;
  }

  /** The local path of the archive that holds the entry. */
  public String getLocalPath(String entryPath) {
    int index = entryPath.indexOf(SEPARATOR);
    return index < 0 ? entryPath : entryPath.substring(0, index);
  }

  /** The archive file itself (its entries are files below the jar root that {@code JarFileSystem} gives). */
  @Override
  public VirtualFile findFileByPath(String path) {
    Path archive = Path.of(getLocalPath(path));
    return Files.exists(archive) ? new VirtualFile(archive) : null;
  }
}
