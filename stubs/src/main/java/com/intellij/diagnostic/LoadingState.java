// Stand-in for the host's start-up phases: this stand-in host is ready once the application exists.
package com.intellij.diagnostic;

import com.intellij.openapi.application.ApplicationManager;

public final class LoadingState {
  public static final LoadingState APP_READY = new LoadingState();

  private LoadingState() {
  }

  public boolean isOccurred() {
    return ApplicationManager.getApplication() != null;
  }
}
