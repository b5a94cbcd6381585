// Stand-in for the licensing client's missing class, with only the members its callers use.
package com.jetbrains.certvalidation;

public class ValidationException extends RuntimeException {

  public ValidationException(CertificateChainValidator p0, String p1) {
      super(p1);
    }
}
