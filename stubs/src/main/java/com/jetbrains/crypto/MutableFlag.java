// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class MutableFlag<T> {
  private final long key;
  private T value;

  public MutableFlag(long key, T value) {
    this.key = key;
    this.value = value;
  }
}
