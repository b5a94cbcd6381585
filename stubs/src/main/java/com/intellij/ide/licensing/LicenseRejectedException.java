// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class LicenseRejectedException extends RuntimeException implements LicenseState {

  public LicenseRejectedException(String p0) {
    super(p0);
  }

  public LicenseRejectedException() {
    }
}
