// Stand-in for the host's flushing daemon: runs flush tasks every second on one daemon thread.
package com.intellij.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class FlushingDaemon {
  private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "FlushingDaemon");
    thread.setDaemon(true);
    return thread;
  });

  private FlushingDaemon() {
  }

  public static ScheduledFuture<?> runPeriodically(Runnable task) {
    return EXECUTOR.scheduleWithFixedDelay(task, 1, 1, TimeUnit.SECONDS);
  }
}
