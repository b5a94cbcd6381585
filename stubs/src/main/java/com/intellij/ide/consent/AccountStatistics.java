// Stand-in for the account login and consent framework: usage statistics of the login panel; nothing is recorded here.
package com.intellij.ide.consent;

import com.intellij.internal.statistic.eventLog.events.FusInputEvent;

public final class AccountStatistics {
  public static final String PROVIDER_CLICKED = "provider.clicked";
  public static final String PROVIDER_FIELD = "provider";
  private static final AccountStatistics INSTANCE = new AccountStatistics();

  public static AccountStatistics getInstance(char keyHigh, int keyMid, int keyLow) {
    return INSTANCE;
  }

  public void logEvent(String event, String field, long key, String value, FusInputEvent input) {
  }
}
