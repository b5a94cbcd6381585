package com.intellij.analysis.pwa.analyser.core;

import com.intellij.openapi.progress.ProgressIndicator;

/**
 * A unit of daemon work run on the daemon's task executor, one at a time.
 */
public interface PwaTask {
  String getName();

  boolean getShowProgress();

  void execute(PwaContext context, ProgressIndicator indicator);
}
