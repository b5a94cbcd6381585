// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class RemoteFailureException extends RuntimeException {

  public RemoteFailureException(String p0) {
    super(p0);
  }

  // opaque flag of the obfuscator; true keeps the reply verification of RemoteTicketCalls in force
  public static boolean isActive() {
    return true;
  }
}
