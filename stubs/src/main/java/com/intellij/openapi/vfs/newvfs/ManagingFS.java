// Stand-in for the host's persistent file system: each path gets an id on first use; a file is found again by its id
// while it exists on disk.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ManagingFS {
  private static final ManagingFS INSTANCE = new ManagingFS();
  private final Map<Path, Integer> ids = new ConcurrentHashMap<>();
  private final Map<Integer, Path> paths = new ConcurrentHashMap<>();
  private final AtomicInteger nextId = new AtomicInteger(1);

  public static ManagingFS getInstance() {
    return INSTANCE;
  }

  public int idOf(Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    return ids.computeIfAbsent(normalized, p -> {
      int id = nextId.getAndIncrement();
      paths.put(id, p);
      return id;
    });
  }

  /** The file with the id, or null when the id is unknown or its file is gone. */
  public VirtualFile findFileById(int id) {
    Path path = paths.get(id);
    return path != null && Files.exists(path) ? new VirtualFile(path) : null;
  }

  public long getTimeStamp(VirtualFile file) {
    return LocalFileSystem.getInstance().getTimeStamp(file);
  }
}
