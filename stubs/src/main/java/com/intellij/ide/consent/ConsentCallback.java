// Stand-in for the account login and consent framework: told when the login panel's page changes.
package com.intellij.ide.consent;

public interface ConsentCallback {
  void pageChanged(ConsentPage page);
}
