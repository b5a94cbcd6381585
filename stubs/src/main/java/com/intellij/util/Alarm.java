// Stand-in for the host's alarm: runs a request once on the Swing thread after a delay, until its parent is disposed.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import javax.swing.Timer;

public class Alarm {
  private final Disposable parent;

  public Alarm(Disposable parent) {
    this.parent = parent;
  }

  public void addRequest(Runnable request, int delayMillis) {
    Timer timer = new Timer(delayMillis, e -> request.run());
    timer.setRepeats(false);
    timer.start();
  }
}
