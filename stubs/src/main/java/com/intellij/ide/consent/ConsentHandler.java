// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

public class ConsentHandler {

  public ConsentHandler(long p0, Consent p1) {
    }

  public static Object loadConsent(long p0) {
      return null;
    }
}
