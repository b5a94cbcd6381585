// Stand-in for the host's predicate.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
