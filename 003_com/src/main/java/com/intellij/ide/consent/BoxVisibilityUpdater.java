// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

import javax.swing.Box;

final class BoxVisibilityUpdater implements Handler {
  private final ConsentPanel panel;
  private final Box box;

  BoxVisibilityUpdater(ConsentPanel panel, Box box) {
    this.panel = panel;
    this.box = box;
  }
}
