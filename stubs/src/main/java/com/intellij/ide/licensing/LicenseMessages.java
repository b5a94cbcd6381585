// Stand-in for the licensing client's message helpers: a licence state's text with details.
package com.intellij.ide.licensing;

import java.util.Objects;

public final class LicenseMessages {
  private LicenseMessages() {
  }

  public static String describeState(LicenseState state, String detail) {
    String text = state instanceof Throwable error ? error.getMessage() : String.valueOf(state);
    return detail == null ? text : withDetails(text, detail);
  }

  public static String withDetails(String message, Object details) {
    return details == null ? message : message + ": " + details;
  }

  public static boolean textEquals(String text, Object other) {
    return Objects.equals(text, other);
  }
}
