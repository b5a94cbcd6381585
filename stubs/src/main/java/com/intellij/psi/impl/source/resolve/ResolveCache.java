// Stand-in for the host's resolve cache (a project service): keeps each reference's results until the PSI changes, and
// gives no results to a reference whose resolve is already under way on the same thread.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ResolveCache {
  private final Map<PsiPolyVariantReference, ResolveResult[]> cache = new ConcurrentHashMap<>();
  private final ThreadLocal<Set<PsiPolyVariantReference>> inProgress = ThreadLocal.withInitial(HashSet::new);
  private volatile long psiCount = -1;

  public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
    ResolveResult[] resolve(T t, boolean incompleteCode);
  }

  public static ResolveCache getInstance(Project project) {
    return project.getService(ResolveCache.class);
  }

  public <T extends PsiPolyVariantReference> ResolveResult[] resolveWithCaching(T ref, PolyVariantResolver<T> resolver,
                                                                               boolean needToPreventRecursion, boolean incompleteCode,
                                                                               PsiFile containingFile) {
    long count = PsiModificationTracker.MODIFICATION_COUNT.getModificationCount();
    if (count != psiCount) {
      cache.clear();
      psiCount = count;
    }
    ResolveResult[] cached = cache.get(ref);
    if (cached != null) return cached;
    Set<PsiPolyVariantReference> running = inProgress.get();
    if (needToPreventRecursion && !running.add(ref)) return ResolveResult.EMPTY_ARRAY;
    try {
      ResolveResult[] results = resolver.resolve(ref, incompleteCode);
      cache.put(ref, results);
      return results;
    }
    finally {
      if (needToPreventRecursion) running.remove(ref);
    }
  }
}
