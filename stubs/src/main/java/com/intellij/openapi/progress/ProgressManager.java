// Stand-in for the host's progress manager: cancellation is asked per thread (cancel() marks the current thread).
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ThreadLocal<Boolean> CANCELED = ThreadLocal.withInitial(() -> false);

  /** Throws ProcessCanceledException once the current thread's task has been cancelled. */
  public static void checkCanceled() {
    if (CANCELED.get()) throw new ProcessCanceledException();
  }

  /** Marks (or clears) the current thread's task as cancelled. */
  public static void setCanceled(boolean canceled) {
    CANCELED.set(canceled);
  }
}
