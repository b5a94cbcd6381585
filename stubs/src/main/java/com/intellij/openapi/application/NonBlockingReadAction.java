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

  public NonBlockingReadAction<T> expireWith(Object parentDisposable) {
    return this;
  }

  public NonBlockingReadAction<T> coalesceBy(Object... equality) {
    return this;
  }

  public NonBlockingReadAction<T> wrapProgress(com.intellij.openapi.progress.ProgressIndicator indicator) {
    return this;
  }

  /** Runs [consumer] with the result on the Swing thread once the task is done. */
  public NonBlockingReadAction<T> finishOnUiThread(ModalityState state, java.util.function.Consumer<? super T> consumer) {
    NonBlockingReadAction<T> next = new NonBlockingReadAction<>(() -> {
      T result = task.call();
      ApplicationManager.getApplication().invokeAndWait(() -> consumer.accept(result));
      return result;
    });
    return next;
  }

  /** Runs the task on the executor. */
  public org.jetbrains.concurrency.CancellablePromise<T> submit(java.util.concurrent.Executor executor) {
    java.util.concurrent.CompletableFuture<T> future = java.util.concurrent.CompletableFuture.supplyAsync(this::executeSynchronously, executor);
    return new org.jetbrains.concurrency.AsyncPromise<>(future);
  }
}
