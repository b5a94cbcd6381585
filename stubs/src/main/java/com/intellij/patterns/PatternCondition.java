// Stand-in for the host's named pattern condition: a test on a value, with the shared processing context.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public abstract class PatternCondition<T> {
  private final String debugMethodName;

  public PatternCondition(String debugMethodName) {
    this.debugMethodName = debugMethodName;
  }

  public abstract boolean accepts(T t, ProcessingContext context);

  @Override
  public String toString() {
    return debugMethodName;
  }
}
