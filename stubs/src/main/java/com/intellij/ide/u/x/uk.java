// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.x;

public final class uk {
  private uk() {
  }

  // opaque flag holder of the obfuscator: no flags here
  public static int[] M_4() {
    return null;
  }
}
