// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

public class ConsentInfoDialog {

  public ConsentInfoDialog(String p0, String p1, char p2, int p3, int p4, Consent p5) {
    }
}
