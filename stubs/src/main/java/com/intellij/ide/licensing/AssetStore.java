// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import com.intellij.account.model.Descriptor;

public interface AssetStore {

  boolean exists(long key);

  boolean delete(long key);

  void save(Descriptor descriptor, char high, int middle, int low) throws AssetException;

  Descriptor load(long key);

  AssetBundle loadBundle(long key);
}
