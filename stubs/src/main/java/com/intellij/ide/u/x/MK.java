// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.x;

public class MK extends com.intellij.M.X.o {

  public MK(String p0, long p1, String p2, String p3, int p4, String p5, String p6, char p7, int p8, String p9, int p10) {
    }
}
