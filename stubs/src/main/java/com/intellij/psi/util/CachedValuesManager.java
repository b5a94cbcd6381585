// Stand-in for the host's cached values: a value cached per holder and provider class, computed again once a
// dependency has changed: a modification tracker by its count, any other dependency (a PSI element or file) by the PSI
// modification count.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public class CachedValuesManager {
  private final Map<Object, Map<Class<?>, Entry>> cache = new WeakHashMap<>();

  private record Entry(Object value, Object[] dependencies, long[] stamps) {
    boolean isUpToDate() {
      return Arrays.equals(stamps, stampsOf(dependencies));
    }
  }

  public static CachedValuesManager getManager(Project project) {
    return project.getService(CachedValuesManager.class);
  }

  private static long[] stampsOf(Object[] dependencies) {
    long[] stamps = new long[dependencies.length];
    for (int i = 0; i < dependencies.length; i++) {
      stamps[i] = dependencies[i] instanceof ModificationTracker t ? t.getModificationCount() : PsiModificationTracker.MODIFICATION_COUNT.getModificationCount();
    }
    return stamps;
  }

  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(Object dataHolder, CachedValueProvider<T> provider) {
    synchronized (cache) {
      Entry entry = cache.computeIfAbsent(dataHolder, h -> new java.util.HashMap<>()).get(provider.getClass());
      if (entry != null && entry.isUpToDate()) return (T)entry.value();
    }
    CachedValueProvider.Result<T> result = provider.compute();
    Object[] dependencies = result.getDependencyItems();
    synchronized (cache) {
      cache.computeIfAbsent(dataHolder, h -> new java.util.HashMap<>())
        .put(provider.getClass(), new Entry(result.getValue(), dependencies, stampsOf(dependencies)));
    }
    return result.getValue();
  }
}
