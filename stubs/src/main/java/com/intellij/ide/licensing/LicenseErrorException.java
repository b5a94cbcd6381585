// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class LicenseErrorException extends RuntimeException implements LicenseState {

  public Object getDetails() {
      return null;
    }

  public LicenseErrorException(Object p0, String p1, String p2, String p3, boolean p4) {
    }

  public LicenseErrorException(String p0, String p1, String p2, String p3, boolean p4) {
    super(p0);
  }
}
