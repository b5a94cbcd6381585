// Stand-in for the account service model: a sign-in provider (its id and icons); no account is signed in.
package com.jetbrains.account.provider;

import com.jetbrains.crypto.ErrorCallback;

public class AuthProvider implements ErrorCallback {
  private final String id;
  private final String iconUrl;
  private final String darkIconUrl;

  public AuthProvider(String id, String iconUrl, String darkIconUrl) {
    this.id = id;
    this.iconUrl = iconUrl;
    this.darkIconUrl = darkIconUrl;
  }

  public String getDarkIconUrl(long key) {
    return darkIconUrl;
  }

  public String getIconUrl(long key) {
    return iconUrl;
  }

  public String getId(char keyHigh, int keyMid, int keyLow) {
    return id;
  }
}
