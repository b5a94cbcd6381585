// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing.model;

import com.intellij.ide.licensing.dialogs.WindowInfo;
import java.util.List;

public class RequestOptions {

  public RequestOptions(long p0, WindowInfo p1, RequestMode p2, List p3) {
    }
}
