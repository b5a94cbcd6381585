// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

public class ConsentHostDialog extends DialogWrapper {
  private final ConsentHost host;
  private final ConsentMode mode;

  public ConsentHostDialog(ConsentHost host, ConsentMode mode, long key, String title) {
    this.host = host;
    this.mode = mode;
    setTitle(title);
  }
}
