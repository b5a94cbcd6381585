// Stand-in for the host's progress manager: cancellation is asked per thread (cancel() marks the current thread, or
// the indicator a process runs under is cancelled); a process runs under its indicator on the calling thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.CoreProgressManager;

public class ProgressManager {
  private static final ThreadLocal<Boolean> CANCELED = ThreadLocal.withInitial(() -> false);
  private static final ThreadLocal<ProgressIndicator> INDICATOR = new ThreadLocal<>();
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /** Throws ProcessCanceledException once the current thread's task has been cancelled. */
  public static void checkCanceled() {
    ProgressIndicator indicator = INDICATOR.get();
    if (CANCELED.get() || indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
  }

  /** Marks (or clears) the current thread's task as cancelled. */
  public static void setCanceled(boolean canceled) {
    CANCELED.set(canceled);
  }

  /** The indicator of the process running on this thread, or null. */
  public ProgressIndicator getProgressIndicator() {
    return INDICATOR.get();
  }

  /** Runs the process under the indicator (started, and listed as current, until it ends); a cancellation ends it quietly. */
  public void runProcess(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator previous = INDICATOR.get();
    INDICATOR.set(indicator);
    indicator.start();
    CoreProgressManager.started(indicator);
    try {
      process.run();
    }
    catch (ProcessCanceledException ignored) {
    }
    finally {
      CoreProgressManager.stopped(indicator);
      indicator.stop();
      INDICATOR.set(previous);
    }
  }
}
