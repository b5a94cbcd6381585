// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

public final class AccountService {
  private static final AccountService INSTANCE = new AccountService();

  public static AccountService getInstance(char keyHigh, int keyMid, int keyLow) {
    return INSTANCE;
  }

  public void refresh(long key) {
  }

  public void stopWaiting(char keyHigh, int keyMid, int keyLow) {
  }
}
