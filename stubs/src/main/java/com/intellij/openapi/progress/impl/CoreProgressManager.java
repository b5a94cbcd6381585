// Stand-in for the host's progress manager core: the indicators that a process is running under.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreProgressManager {
  private static final List<ProgressIndicator> CURRENT = new CopyOnWriteArrayList<>();

  public static List<ProgressIndicator> getCurrentIndicators() {
    return List.copyOf(CURRENT);
  }

  public static void started(ProgressIndicator indicator) {
    CURRENT.add(indicator);
  }

  public static void stopped(ProgressIndicator indicator) {
    CURRENT.remove(indicator);
  }
}
