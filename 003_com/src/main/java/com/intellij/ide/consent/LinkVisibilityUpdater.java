// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

final class LinkVisibilityUpdater implements Handler {
  private final ConsentPanel panel;
  private final ActionLink link;

  LinkVisibilityUpdater(ConsentPanel panel, ActionLink link) {
    this.panel = panel;
    this.link = link;
  }
}
