// Stand-in for the account service model: only the members its callers use; no account is signed in.
package com.jetbrains.account.provider;

public class AuthProvider {

  public Object getDarkIconUrl(long p0) {
      return null;
    }

  public Object getIconUrl(long p0) {
      return null;
    }

  public String getId(char p0, int p1, int p2) {
      return null;
    }
}
