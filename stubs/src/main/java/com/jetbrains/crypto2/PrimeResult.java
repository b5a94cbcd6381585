// Stand-in for the licensing client's missing class, with only the members its callers use.
package com.jetbrains.crypto2;

public class PrimeResult {

  public static int orMaskedTaskId() {
      return 0;
    }
}
