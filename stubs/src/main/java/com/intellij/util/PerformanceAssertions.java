// Stand-in for the host's performance assertions: checks that only report in the host's internal mode; none here.
package com.intellij.util;

public final class PerformanceAssertions {
  private PerformanceAssertions() {
  }

  public static void assertDoesNotAffectHighlighting() {
  }
}
