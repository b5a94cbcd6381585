// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class ManagedLicenseSource implements LicenseSource {
  @Override
  public LicenseSourceKind getKind() {
    return LicenseSourceKind.MANAGED;
  }

  public boolean isHandlingErrors() {
    return false;
  }
}
