// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class AssetStoreException extends RuntimeException {

  public AssetStoreException(SerializedAssetStore p0, Throwable p1) {
      super(p1);
    }
}
