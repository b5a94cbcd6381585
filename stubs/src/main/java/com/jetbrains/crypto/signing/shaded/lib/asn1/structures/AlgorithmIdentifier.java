// Stand-in for the shaded lightweight crypto library the signature check uses: only the members its callers use.
package com.jetbrains.crypto.signing.shaded.lib.asn1.structures;

import com.jetbrains.crypto.signing.shaded.lib.asn1.EncodableValue;
import com.jetbrains.crypto.signing.shaded.lib.asn1.ObjectIdentifier;

public class AlgorithmIdentifier {

  public AlgorithmIdentifier(long p0, ObjectIdentifier p1, EncodableValue p2) {
    }
}
