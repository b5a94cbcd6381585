// Stand-in for the shaded lightweight crypto library the signature check uses: only the members its callers use.
package com.jetbrains.crypto.signing.shaded.lib.asn1.structures;

public class DigestInfo {

  public DigestInfo(long p0, AlgorithmIdentifier p1, byte[] p2) {
    }
}
