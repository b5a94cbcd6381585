// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class ChainContext<T> {
  private final T response;
  private final boolean hasParameters;

  public ChainContext(T response, boolean hasParameters) {
    this.response = response;
    this.hasParameters = hasParameters;
  }
}
