// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

import com.jetbrains.crypto.signing.shaded.lib.asn1.ObjectIdentifier;

public class CipherSpec<D> {
  private final D digest;
  private final ObjectIdentifier algorithm;

  public CipherSpec(D digest, ObjectIdentifier algorithm) {
    this.digest = digest;
    this.algorithm = algorithm;
  }
}
