// Stand-in for the host's non-blocking read action: documents are always committed and there is no dumb mode here, so
// the task runs at once on the calling thread.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;

import java.util.concurrent.Callable;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> task;

  NonBlockingReadAction(Callable<? extends T> task) {
    this.task = task;
  }

  public NonBlockingReadAction<T> withDocumentsCommitted(Project project) {
    return this;
  }

  public NonBlockingReadAction<T> inSmartMode(Project project) {
    return this;
  }

  public T executeSynchronously() {
    try {
      return task.call();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
