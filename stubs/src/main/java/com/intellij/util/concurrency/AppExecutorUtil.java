// Stand-in for the host's shared executors: one pool of daemon threads for the application's background work, bounded
// executors on it, and one scheduler.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutorUtil {
  private static final ExecutorService APP_EXECUTOR = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });

  private static final ScheduledExecutorService APP_SCHEDULED_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "ApplicationImpl scheduled thread");
    thread.setDaemon(true);
    return thread;
  });

  private AppExecutorUtil() {
  }

  public static ScheduledExecutorService getAppScheduledExecutorService() {
    return APP_SCHEDULED_EXECUTOR;
  }

  public static ExecutorService getAppExecutorService() {
    return APP_EXECUTOR;
  }

  private static final java.util.concurrent.ScheduledExecutorService SCHEDULER = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "ApplicationImpl scheduler");
    thread.setDaemon(true);
    return thread;
  });

  public static ExecutorService createBoundedApplicationPoolExecutor(String name, int maxThreads) {
    return new BoundedTaskExecutor(name, APP_EXECUTOR, maxThreads);
  }

  public static java.util.concurrent.ScheduledExecutorService getAppScheduledExecutorService() {
    return SCHEDULER;
  }
}
