// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.licensing.ProjectContext;

public class Channel {

  public boolean isDisconnected(long p0) {
      return false;
    }

  public Channel(ConsentHost p0) {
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
}
