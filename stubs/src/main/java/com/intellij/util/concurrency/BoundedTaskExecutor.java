// Stand-in for the host's bounded executor: at most N tasks of it run at once on the backing executor, the rest wait
// in order; it can wait for all queued tasks and drop the queue.
package com.intellij.util.concurrency;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BoundedTaskExecutor extends AbstractExecutorService {
  private final String name;
  private final Executor backend;
  private final int maxThreads;
  private final Queue<Runnable> queue = new ArrayDeque<>();
  private int running;
  private boolean shutdown;

  public BoundedTaskExecutor(String name, Executor backend, int maxThreads) {
    this.name = name;
    this.backend = backend;
    this.maxThreads = maxThreads;
  }

  @Override
  public synchronized void execute(Runnable task) {
    queue.add(task);
    startNext();
  }

  private synchronized void startNext() {
    while (running < maxThreads && !queue.isEmpty()) {
      Runnable task = queue.poll();
      running++;
      backend.execute(() -> {
        try {
          task.run();
        }
        finally {
          synchronized (BoundedTaskExecutor.this) {
            running--;
            BoundedTaskExecutor.this.notifyAll();
          }
          startNext();
        }
      });
    }
  }

  /** Waits until nothing is queued or running. */
  public synchronized void waitAllTasksExecuted(long timeout, TimeUnit unit) throws TimeoutException {
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    while (running > 0 || !queue.isEmpty()) {
      long left = deadline - System.nanoTime();
      if (left <= 0) throw new TimeoutException(name + ": tasks still running");
      try {
        TimeUnit.NANOSECONDS.timedWait(this, left);
      }
      catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Drops the tasks not started yet. */
  public synchronized void clearAndCancelAll() {
    queue.clear();
    notifyAll();
  }

  @Override
  public synchronized void shutdown() {
    shutdown = true;
  }

  @Override
  public synchronized List<Runnable> shutdownNow() {
    shutdown = true;
    List<Runnable> left = new ArrayList<>(queue);
    queue.clear();
    return left;
  }

  @Override
  public synchronized boolean isShutdown() {
    return shutdown;
  }

  @Override
  public synchronized boolean isTerminated() {
    return shutdown && running == 0 && queue.isEmpty();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    try {
      waitAllTasksExecuted(timeout, unit);
      return true;
    }
    catch (TimeoutException e) {
      return false;
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
