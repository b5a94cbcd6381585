// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

public final class f {
  private f() {
  }

  // opaque marker holder of the obfuscator: no marker here
  public static String u() {
    return null;
  }
}
