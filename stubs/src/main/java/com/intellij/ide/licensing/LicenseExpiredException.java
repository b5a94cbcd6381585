// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class LicenseExpiredException extends RuntimeException implements LicenseState {

  public LicenseExpiredException(String p0) {
    super(p0);
  }

  public LicenseExpiredException(String p0, String p1) {
    super(p0);
  }
}
