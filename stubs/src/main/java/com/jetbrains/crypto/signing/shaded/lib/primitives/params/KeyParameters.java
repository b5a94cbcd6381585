// Stand-in for the shaded lightweight crypto library the signature check uses: only the members its callers use.
package com.jetbrains.crypto.signing.shaded.lib.primitives.params;

public class KeyParameters {
}
