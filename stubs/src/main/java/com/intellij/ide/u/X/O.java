// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

import com.intellij.ide.licensing.M5;
import com.intellij.ide.licensing.uB;
import java.util.List;

public class O extends M5 {

  public O(uB p0, String p1, String p2, String p3, List p4) {
    }
}
