// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import com.intellij.ide.licensing.dialogs.ProviderState;
import com.intellij.ide.licensing.items.ItemKind;
import java.util.List;

public class RequestContext {

  public RequestContext(long p0, ProviderState p1, ItemKind p2, List p3) {
    }

  public RequestContext(char p0, ProviderState p1, int p2, int p3) {
    }
}
