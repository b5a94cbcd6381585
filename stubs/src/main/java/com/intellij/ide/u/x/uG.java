// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.x;

import java.util.Date;

public class uG extends RuntimeException {

  public uG(long p0, Date p1) {
    }
}
