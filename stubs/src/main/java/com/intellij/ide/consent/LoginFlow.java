// Stand-in for the account login and consent framework: a browser login flow; no account service is reached.
package com.intellij.ide.consent;

public class LoginFlow extends Channel {
  public LoginFlow(ConsentHost host) {
    super(host);
  }
}
