// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import java.util.Date;

public class LicenseKey implements com.intellij.account.model.Descriptor {

  public LicenseKey(String p0, String p1, long p2, Date p3, Date p4) {
    }
}
