// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.x;

public class uM {

  public uM(Object p0, char p1, int p2, int p3) {
    }
}
