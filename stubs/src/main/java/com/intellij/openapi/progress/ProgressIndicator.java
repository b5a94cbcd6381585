// Stand-in for the host's progress indicator: text, details, fraction, running state and cancellation.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void start();

  void stop();

  boolean isRunning();

  void cancel();

  boolean isCanceled();

  /** Throws ProcessCanceledException once cancelled. */
  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }

  String getText();

  void setText(String text);

  String getText2();

  void setText2(String text);

  double getFraction();

  void setFraction(double fraction);

  boolean isIndeterminate();

  void setIndeterminate(boolean indeterminate);
}
