// Stand-in for the host's common processors: one that collects everything it is given.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> results = new ArrayList<>();

    @Override
    public boolean process(T t) {
      results.add(t);
      return true;
    }

    public Collection<T> getResults() {
      return results;
    }
  }
}
