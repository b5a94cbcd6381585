// Stand-in for the account login and consent framework: a login channel bound to its host; no account service is
// reached, so a channel never connects and stays disconnected.
package com.intellij.ide.consent;

import com.intellij.ide.licensing.ProjectContext;

public class Channel {
  private final ConsentHost host;
  private boolean disposed;

  public Channel(ConsentHost host) {
    this.host = host;
  }

  public boolean isDisconnected(long key) {
    return true;
  }

  protected void attach(ProjectContext metaDataProvider, long format) {
  }

  public boolean isResolved(long format) {
    return false;
  }

  public void refresh(long format) {
  }

  void notifyListeners(long format) {
  }

  public void doFinish(long key) {
    disposed = true;
  }

  public void doDispose(long key) {
    disposed = true;
  }

  public void cancel(long key) {
    disposed = true;
  }
}
