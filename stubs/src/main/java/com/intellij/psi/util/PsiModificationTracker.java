// Stand-in for the host's PSI modification tracker: one count raised on every PSI change (a child added or removed,
// or incCounter()).
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

public class PsiModificationTracker implements ModificationTracker {
  private static final SimpleModificationTracker COUNT = new SimpleModificationTracker();

  /** A dependency meaning "any PSI change". */
  public static final ModificationTracker MODIFICATION_COUNT = COUNT;

  public static PsiModificationTracker getInstance(Project project) {
    return project.getService(PsiModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return COUNT.getModificationCount();
  }

  /** Raises the count, as a PSI change does. */
  public void incCounter() {
    COUNT.incModificationCount();
  }

  /** Called by the PSI tree when it changes. */
  public static void psiChanged() {
    COUNT.incModificationCount();
  }
}
