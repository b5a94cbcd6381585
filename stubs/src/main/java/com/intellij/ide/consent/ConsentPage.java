// Stand-in for the account login and consent framework: a page of the login panel (login or success).
package com.intellij.ide.consent;

public class ConsentPage {
  public static final ConsentPage LOGIN = new ConsentPage("LOGIN");
  public static final ConsentPage SUCCESS = new ConsentPage("SUCCESS");

  private final String name;

  protected ConsentPage(String name) {
    this.name = name;
  }

  public String name() {
    return name;
  }

  // opaque flag holder of the obfuscator: no flags here
  public static String[] resolve() {
    return null;
  }
}
