// Stand-in for the account login and consent framework: how the login panel treats the consent (none or fixed), its
// title and first page.
package com.intellij.ide.consent;

public enum ConsentMode {
  WITHOUT_CONSENT, FIXED;

  public String getTitle(char keyHigh, int keyMid, String title, int keyLow) {
    return title;
  }

  public String getPageName(long key, ConsentHost host) {
    ConsentPage page = host.getSettings(key);
    return (page != null ? page : ConsentPage.LOGIN).name();
  }
}
