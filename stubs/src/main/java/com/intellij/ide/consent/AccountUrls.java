// Stand-in for the account login and consent framework: the account site's addresses. No account service is reached
// here, so building one fails.
package com.intellij.ide.consent;

import java.io.IOException;

public final class AccountUrls {
  private AccountUrls() {
  }

  public static String buildUrl(long key) throws IOException {
    throw new IOException("no account service here");
  }
}
