package com.intellij.spring.security.model;

/**
 * Spring Security versions the plug-in tells apart.
 */
public enum SpringSecurityVersion {
  V_4_0_4(4, 0, 4);

  private final int[] parts;

  SpringSecurityVersion(int... parts) {
    this.parts = parts;
  }

  /** Whether a version written as "4.1.0.RELEASE" (numbers first) is this one or later. */
  public boolean isAtMost(String version) {
    String[] numbers = version.split("[.-]");
    for (int i = 0; i < parts.length; i++) {
      int number = i < numbers.length && numbers[i].matches("\\d+") ? Integer.parseInt(numbers[i]) : 0;
      if (number != parts[i]) return number > parts[i];
    }
    return true;
  }
}
