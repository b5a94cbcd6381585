// Stand-in for the host's jar file system: a jar's root is the root of the zip file system the JDK opens on it, so the
// jar's entries are files and folders like those on disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class JarFileSystem extends ArchiveFileSystem {
  private static final Map<Path, FileSystem> OPENED = new HashMap<>();  // guarded by the synchronized look-up

  public JarFileSystem() {
    super("jar");
  }

  public static JarFileSystem getInstance() {
    return (JarFileSystem)ArchiveFileSystem.JAR;
  }

  /** The root folder of the jar, or null when the file is not one. */
  public synchronized VirtualFile getJarRootForLocalFile(VirtualFile file) {
    Path jar = file.toNioPath();
    if (file.isDirectory()) return null;
    try {
      FileSystem zip = OPENED.get(jar);
      if (zip == null) OPENED.put(jar, zip = FileSystems.newFileSystem(jar));
      return new VirtualFile(zip.getPath("/"));
    }
    catch (IOException | ProviderNotFoundException e) {
      return null;
    }
  }
}
