// Stand-in for the licensing client's core: the context of a licence session; no licence server is configured here.
package com.intellij.ide.licensing;

public class LicenseContext {
  public String getServerAddress(long key) {
    return null;
  }
}
