// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing.items;

import com.intellij.ide.consent.ConsentPage;

public class BrowsableItem extends ConsentPage {
  protected BrowsableItem(String name) {
    super(name);
  }
}
