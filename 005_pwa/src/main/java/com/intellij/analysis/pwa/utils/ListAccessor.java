package com.intellij.analysis.pwa.utils;

/**
 * A cursor over a list of ints: valid while an element is under it.
 */
public interface ListAccessor {
  boolean isValid();

  int current();

  void advance();

  /** The position of the current element. */
  int getIndex();
}
