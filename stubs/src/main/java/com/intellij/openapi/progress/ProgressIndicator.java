// Stand-in for the host's progress indicator: whether the work was cancelled.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
