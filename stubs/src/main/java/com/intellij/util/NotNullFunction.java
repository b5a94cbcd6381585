// Stand-in for the host's function that never gives null.
package com.intellij.util;

@FunctionalInterface
public interface NotNullFunction<Param, Result> extends Function<Param, Result> {
  @Override
  Result fun(Param param);
}
