package com.jetbrains.codeWithMe.certificate;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/** Checks a signature over the bytes given to it with a certificate's public key (SHA-256 with the key's algorithm). */
public final class SignatureVerifier {
  private Signature signature;

  public void init(PublicKey key) throws GeneralSecurityException {
    String algorithm = key.getAlgorithm();
    signature = Signature.getInstance("SHA256with" + ("EC".equals(algorithm) ? "ECDSA" : algorithm));
    signature.initVerify(key);
  }

  public void update(byte[] bytes, int offset, int length) throws GeneralSecurityException {
    signature.update(bytes, offset, length);
  }

  public boolean verify(byte[] signatureBytes) throws GeneralSecurityException {
    return signature.verify(signatureBytes);
  }
}
