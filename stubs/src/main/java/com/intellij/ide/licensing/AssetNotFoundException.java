// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class AssetNotFoundException extends RuntimeException {

  public AssetNotFoundException(String p0, long p1, Object p2, String p3) {
    super(p0);
  }

  public AssetNotFoundException(String p0, long p1) {
    super(p0);
  }
}
