// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

public class LinkVisibilityUpdater {

  public LinkVisibilityUpdater(ConsentPanel p0, ActionLink p1) {
    }
}
