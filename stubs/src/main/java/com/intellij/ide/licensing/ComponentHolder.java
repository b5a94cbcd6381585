// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class ComponentHolder {

  public ComponentHolder(AssetRoot p0, long p1, Handle p2, boolean p3, boolean p4) {
    }
}
