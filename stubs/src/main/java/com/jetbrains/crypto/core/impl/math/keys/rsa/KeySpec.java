// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto.core.impl.math.keys.rsa;

import java.math.BigInteger;

public class KeySpec {

  public KeySpec(long p0, boolean p1, BigInteger p2, BigInteger p3) {
    }
}
