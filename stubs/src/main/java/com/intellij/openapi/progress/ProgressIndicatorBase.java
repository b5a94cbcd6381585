// Stand-in for the host's plain progress indicator: holds its state; a started indicator is listed as current until
// it stops.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.CoreProgressManager;

public class ProgressIndicatorBase implements ProgressIndicator {
  private volatile boolean running;
  private volatile boolean canceled;
  private volatile String text;
  private volatile String text2;
  private volatile double fraction;
  private volatile boolean indeterminate = true;

  @Override
  public void start() {
    running = true;
    CoreProgressManager.started(this);
  }

  @Override
  public void stop() {
    running = false;
    CoreProgressManager.stopped(this);
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void cancel() {
    canceled = true;
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public void setText(String text) {
    this.text = text;
  }

  @Override
  public String getText2() {
    return text2;
  }

  @Override
  public void setText2(String text) {
    this.text2 = text;
  }

  @Override
  public double getFraction() {
    return fraction;
  }

  @Override
  public void setFraction(double fraction) {
    this.fraction = fraction;
  }

  @Override
  public boolean isIndeterminate() {
    return indeterminate;
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
  }
}
