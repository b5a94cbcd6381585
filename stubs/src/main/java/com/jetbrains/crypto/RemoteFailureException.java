// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class RemoteFailureException extends RuntimeException {

  public RemoteFailureException(String p0) {
    }

  public static int isActive() {
      return 0;
    }
}
