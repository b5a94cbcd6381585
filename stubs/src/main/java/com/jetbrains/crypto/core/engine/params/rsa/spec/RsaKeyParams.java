// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto.core.engine.params.rsa.spec;

import java.math.BigInteger;

public class RsaKeyParams {

  public RsaKeyParams(long p0, boolean p1, BigInteger p2, BigInteger p3) {
    }
}
