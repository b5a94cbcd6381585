// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.gdpr;

public class ConsentOptions {

  public static Object getInstance() {
      return null;
    }

  public static Object condEAPFeedbackConsent() {
      return null;
    }
}
