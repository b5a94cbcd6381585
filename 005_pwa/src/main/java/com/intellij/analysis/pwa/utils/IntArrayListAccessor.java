package com.intellij.analysis.pwa.utils;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public final class IntArrayListAccessor implements ListAccessor {
  private final IntArrayList list;
  private int index;

  public IntArrayListAccessor(IntArrayList list) {
    this.list = list;
  }

  @Override
  public boolean isValid() {
    return index < list.size();
  }

  @Override
  public int current() {
    return list.getInt(index);
  }

  @Override
  public void advance() {
    index++;
  }

  @Override
  public int getIndex() {
    return index;
  }
}
