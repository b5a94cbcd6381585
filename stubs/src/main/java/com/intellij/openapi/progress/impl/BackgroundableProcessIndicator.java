// Stand-in for the host's indicator of a background task shown in the status bar (no screen here: it holds its state).
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;

public class BackgroundableProcessIndicator extends ProgressIndicatorBase {
  private final String title;
  private int delayInMillis;

  public BackgroundableProcessIndicator(Project project, String title, String cancelText, String backgroundStopTooltip, boolean cancellable) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /** How long the task runs before it is shown. */
  public void setDelayInMillis(int delayInMillis) {
    this.delayInMillis = delayInMillis;
  }

  public int getDelayInMillis() {
    return delayInMillis;
  }
}
