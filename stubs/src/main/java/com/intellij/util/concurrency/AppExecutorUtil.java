// Stand-in for the host's shared executors: one pool of daemon threads for the application's background work.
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

  /** An executor that runs at most [maxThreads] tasks at once on daemon threads. */
  public static ExecutorService createBoundedApplicationPoolExecutor(String name, int maxThreads) {
    java.util.concurrent.ThreadPoolExecutor executor = new java.util.concurrent.ThreadPoolExecutor(
      maxThreads, maxThreads, 60, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
      Thread thread = new Thread(r, name);
      thread.setDaemon(true);
      return thread;
    });
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }
}
