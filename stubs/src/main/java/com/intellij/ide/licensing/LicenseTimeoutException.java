// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class LicenseTimeoutException extends RuntimeException implements LicenseState {

  public LicenseTimeoutException(Object p0) {
    }

  public LicenseTimeoutException(String p0) {
    super(p0);
  }
}
