// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.jetbrains.M.M;

public class I<T> {
  private final long key;
  private T value;

  public I(long key, T value) {
    this.key = key;
    this.value = value;
  }
}
