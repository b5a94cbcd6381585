// Stand-in for the host's virtual file: a file or folder on disk, known by its path (and by the id the persistent file
// system gives that path).
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public class VirtualFile implements VirtualFileWithId {
  private final Path path;

  public VirtualFile(Path path) {
    this.path = path.toAbsolutePath().normalize();
  }

  public String getName() {
    Path name = path.getFileName();
    return name == null ? path.toString() : name.toString();
  }

  public CharSequence getNameSequence() {
    return getName();
  }

  /** The file type registered for the name's extension. */
  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  /** The text after the last dot of the name, or null when there is none. */
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** The path with '/' separators. */
  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? name : name.substring(0, dot);
  }

  public VirtualFile getParent() {
    java.nio.file.Path parent = toNioPath().getParent();
    return parent == null ? null : new VirtualFile(parent);
  }

  public long getLength() {
    try {
      return java.nio.file.Files.size(path);
    }
    catch (java.io.IOException e) {
      return 0;
    }
  }

  public String getPresentableUrl() {
    return path.toString();
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public String getPath() {
    return path.toString().replace('\\', '/');
  }

  public Path toNioPath() {
    return path;
  }

  public boolean isDirectory() {
    return java.nio.file.Files.isDirectory(path);
  }

  /** Whether the file still exists on disk. */
  public boolean isValid() {
    return java.nio.file.Files.exists(path);
  }

  /** The id of this path in the persistent file system. */
  @Override
  public int getId() {
    return com.intellij.openapi.vfs.newvfs.ManagingFS.getInstance().idOf(path);
  }

  /** The local file system's timestamp of the file. */
  public long getTimeStamp() {
    return LocalFileSystem.getInstance().getTimeStamp(this);
  }

  public boolean exists() {
    return isValid();
  }

  /** The file at the '/'-separated path below this folder ("" is this one), or null when there is none. */
  public VirtualFile findFileByRelativePath(String relativePath) {
    Path found = relativePath.isEmpty() ? path : path.resolve(relativePath).normalize();
    return java.nio.file.Files.exists(found) ? new VirtualFile(found) : null;
  }

  /** The files of this folder, by name. */
  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (java.util.stream.Stream<Path> list = java.nio.file.Files.list(path)) {
      return list.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (java.io.IOException e) {
      return new VirtualFile[0];
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
