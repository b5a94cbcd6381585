// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import javax.swing.Box;

public class BoxVisibilityUpdater {

  public BoxVisibilityUpdater(ConsentPanel p0, Box p1) {
    }
}
