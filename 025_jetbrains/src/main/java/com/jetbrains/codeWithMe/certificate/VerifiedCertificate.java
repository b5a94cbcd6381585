package com.jetbrains.codeWithMe.certificate;

import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.X509Certificate;

import com.jetbrains.rd.platform.codeWithMe.lifetime.ClassInitGuard;

/** A certificate whose chain was verified, and the path that verified it. */
public final class VerifiedCertificate {
  private final X509Certificate certificate;
  private final CertPath path;

  public VerifiedCertificate(X509Certificate certificate, CertPath path) {
    this.certificate = certificate;
    this.path = path;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public CertPath getPath() {
    return path;
  }

  public PublicKey getPublicKey() {
    return certificate.getPublicKey();
  }

  /** The obfuscator's guard table; null in the normal flow. */
  public static ClassInitGuard[] flowGuards() {
    return ClassInitGuard.load();
  }
}
