// Stand-in for the licensing client's message bundle: its keys are among the client's hidden strings, so there is no
// message file and a key stands for itself.
package com.intellij.ide.licensing;

public final class LicenseBundle {
  private LicenseBundle() {
  }

  public static String message(String key) {
    return key;
  }
}
