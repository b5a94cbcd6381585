// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;

public class ConsentInfoDialog extends DialogWrapper {
  private final Consent consent;

  public ConsentInfoDialog(String title, char keyHigh, int keyMid, int keyLow, Consent consent) {
    this.consent = consent;
    setTitle(title);
  }
}
