// Stand-in for the account login and consent framework: the pages of the login panel.
package com.intellij.ide.consent;

public enum ConsentPage {
  LOGIN, SUCCESS;

  // opaque flag holder of the obfuscator: no flags here
  public static String[] resolve() {
    return null;
  }
}
