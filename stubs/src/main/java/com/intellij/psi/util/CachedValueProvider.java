// Stand-in for the host's cached value provider: computes a value together with what it depends on.
package com.intellij.psi.util;

import java.util.Collection;

@FunctionalInterface
public interface CachedValueProvider<T> {
  Result<T> compute();

  /** A value and its dependencies: modification trackers (the value is stale once one of their counts changes) or other
   * objects (which never make it stale here). */
  class Result<T> {
    private final T value;
    private final Object[] dependencies;

    public Result(T value, Object... dependencies) {
      this.value = value;
      this.dependencies = dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public static <T> Result<T> create(T value, Collection<?> dependencies) {
      return new Result<>(value, dependencies.toArray());
    }

    public static <T> Result<T> createSingleDependency(T value, Object dependency) {
      return new Result<>(value, dependency);
    }

    public T getValue() {
      return value;
    }

    public Object[] getDependencyItems() {
      return dependencies;
    }
  }
}
