package com.intellij.analysis.pwa.analyser;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.function.IntConsumer;

/**
 * A list of file ids.
 */
public final class FileIdList {
  private final IntArrayList storage;

  public FileIdList(IntArrayList storage) {
    this.storage = storage;
  }

  public IntArrayList getStorage() {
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
}
