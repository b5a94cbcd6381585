// Stand-in for the shaded lightweight crypto library the signature check uses: only the members its callers use.
package com.jetbrains.crypto.signing.shaded.lib.primitives.encodings;

import com.jetbrains.crypto.signing.shaded.lib.primitives.engines.Digest;

public class CipherEngine {

  public CipherEngine(Digest p0, long p1) {
    }
}
