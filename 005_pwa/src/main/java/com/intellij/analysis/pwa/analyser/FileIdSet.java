package com.intellij.analysis.pwa.analyser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

/**
 * A set of file ids.
 */
public final class FileIdSet {
  private final IntSet storage;

  public FileIdSet(IntSet storage) {
    this.storage = storage;
  }

  public IntSet getStorage() {
    return storage;
  }

  public int getSize() {
    return storage.size();
  }

  public boolean isEmpty() {
    return storage.isEmpty();
  }

  public void forEach(IntConsumer action) {
    storage.forEach(action);
  }

  /** The files that still exist, by id. */
  public Set<VirtualFile> toFileSet() {
    return new LinkedHashSet<>(toFileList());
  }

  public List<VirtualFile> toFileList() {
    List<VirtualFile> files = new ArrayList<>(storage.size());
    ManagingFS fs = ManagingFS.getInstance();
    storage.forEach((int id) -> {
      VirtualFile file = fs.findFileById(id);
      if (file != null) files.add(file);
    });
    return files;
  }

  @Override
  public String toString() {
    return "FileIdSet" + storage;
  }
}
