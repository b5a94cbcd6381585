// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing.items;

import java.util.function.Consumer;

public class ItemCommand {

  public ItemCommand(String p0, String p1, Consumer<ItemResult> p2, char p3, int p4, int p5) {
    }
}
