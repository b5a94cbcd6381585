// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

import javax.swing.JCheckBox;

public class ConsentHandler extends JCheckBox {
  private final Consent consent;

  public ConsentHandler(long key, Consent consent) {
    super(consent.getText(), consent.isAccepted());
    this.consent = consent;
  }

  // the host keeps no consents here, so none is loaded
  public static Consent loadConsent(long key) {
    return null;
  }

  public void containsAllAndSet(long key) {
  }
}
